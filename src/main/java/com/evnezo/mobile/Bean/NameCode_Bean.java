package com.evnezo.mobile.Bean;

/**
 * One form parameter: its name and its value (code).
 */
public class NameCode_Bean {
	private final String name;
	private final String code;

	public NameCode_Bean(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
