package com.evnezo.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

//============================================================================================================
// App Preference 값 저장을 위한 Class
//============================================================================================================
public class My_SharedPreference {

	/**
	 * The device ID and the geolocation choice live in two separate preference files, each holding
	 * one string.
	 */
	private static final String KEY_DEVICE_ID_PREFS = "key_device_id_prefs";			// DeviceId Preference Key
	private static final String KEY_GEOLOCATION_PREFS = "key_geolocation_prefs";	// 위치정보 수집 동의여부 정보 확인 Preference Key
	private static final String VALUE_DEVICE_ID = "value_device_id";				// DeviceID 저장을 위한 Preference Value Key
	private static final String VALUE_GEOLOCATION_SHOW = "value_geolocation_show";	// 위치정보 수집 Preference Value Key

	//============================================================================================================
	// DeviceID Preference 저장된 값 읽어오는 함수
	//
	// PARAM1 : App 의 Context 객체
	// RETURN : DeviceId 값
	//============================================================================================================
	public String load_DeviceId_Preferences(Context mContext) {
		// Mode 0 is MODE_PRIVATE. Returns "" when nothing is saved, which getMyDeviceIDFromContext
		// treats as missing.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(KEY_DEVICE_ID_PREFS, 0);
		return sharedPreferences.getString(VALUE_DEVICE_ID, "");
	}
	//============================================================================================================
	// DeviceID Preference 저장하는 함수
	//
	// PARAN1 : App 의 Context 객체
	// PARAN2 : 저장할 DeviceID값
	// RETURN : 없음
	//============================================================================================================
	public void save_DeviceId_Preferences(Context mContext,String value) {

		SharedPreferences device_id_SharedPreferences = mContext.getSharedPreferences(KEY_DEVICE_ID_PREFS, 0);

		SharedPreferences.Editor editor = device_id_SharedPreferences.edit();
		editor.putString(VALUE_DEVICE_ID, value);
		// commit writes to disk on the calling thread and returns a success flag, which is ignored
		// here.
		editor.commit();
	}
	//============================================================================================================
	// GeoLocation_Show Preference 저장된 값 읽어오는 함수
	//
	// PARAM1 : App 의 Context 객체
	// RETURN : 최초 실행에 대한 정보로 수집동의 여부 - Y, N ,X
	//============================================================================================================
	public String load_GeoLocation_Show_Preferences(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(KEY_GEOLOCATION_PREFS, 0);
		// Defaults to STATE_NOTHING ("X") when nothing was ever saved, which keeps "not asked"
		// apart from Y and N.
		return sharedPreferences.getString(VALUE_GEOLOCATION_SHOW, Const.STATE_NOTHING);
	}
	//============================================================================================================
	// GeoLocation_Show Preference 저장하는 함수
	//
	// PARAN1 : App 의 현재 Activity 객체
	// PARAN2 : GPS 수집동의 정보로 Y, N ,X
	// RETURN : 없음
	//============================================================================================================
	public void save_GeoLocation_Show_Preferences(Activity act, String value) {
		// Any context with the same file name reaches the same preferences, so this writes the
		// file the Context-based loader reads.
		SharedPreferences display_SharedPreferences = act.getSharedPreferences(KEY_GEOLOCATION_PREFS, 0);

		SharedPreferences.Editor editor = display_SharedPreferences.edit();
		editor.putString(VALUE_GEOLOCATION_SHOW, value);
		editor.commit();
	}
	//============================================================================================================
}
