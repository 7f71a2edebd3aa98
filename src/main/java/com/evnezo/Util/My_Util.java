package com.evnezo.Util;

/**
 * Shared helper for value checks.
 */
public class My_Util {

	private static final My_Util instance = new My_Util();

	public static My_Util getInstance() {
		return instance;
	}

	//============================================================================================================
	// 문자열이 Null 이 아니고 공백도 아니면 true
	//============================================================================================================
	public boolean strNotNullAndBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
