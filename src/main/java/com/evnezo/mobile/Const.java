package com.evnezo.mobile;

public final class Const {
	public final static String READ_VERSION_TAG = "Item";						// 버전정보 추출시 사용되는 String TAG 값
	public final static String MOBILE_URL_DATA_KEY = "mobile_url_data_key";	// Intent 전환할때, 열어야 하는 모바일 Link Url 정보를 넣어주기 위한 Key
	public final static String NOTIFICATION_DEFAULT = "default";	// Notification 종류 : 기본설정으로 Click 이벤트
	public final static String NOTIFICATION_RESERVE = "reserve";	// Notification 종류 : Custom 설정 (예약, 알람등) 으로 Click 이벤트

	/**
	 * HOME_URL and PUSH_VIEW_COUNT_URL are not final, so they can be reassigned at runtime.
	 * PUSH_VIEW_COUNT_URL ends in "uid=", so the uid value is appended directly.
	 */
	public static String HOME_URL = "http://m.app-host.example/?android";
	public static String PUSH_VIEW_COUNT_URL = "http://push.app-host.example/push/view_count.html?uid=";

	public final static String SERVER_URL = "http://m.app-host.example/app";		// App Server URL
	/**
	 * These paths begin with "/" so they join SERVER_URL without an extra separator.
	 */
	public final static String CHECK_SERVER_URL = "/check_server.html";			// Server 정상유무 체크하는 URL
	public final static String CHECK_VER_URL = "/mobile/hybrid_app_version.html";	// App Version 정보 읽어오는 URL
	public final static String PUSH_STATE_CHANGE = "/mobile/push_status_change.html"; //App Push 수신 설정 Server에 변경요청 URL
	public final static String CHECK_PUSH_STATUS_URL = "/mobile/push_status_check.html"; //App Push 수신설정 정보 Server에서 읽어오는 URL

	/**
	 * These are short codes compared as strings. My_SharedPreference returns STATE_NOTHING when no
	 * geolocation choice has been saved.
	 */
	public final static String STATE_YES = "Y";  	// 요청 결과값이 정상일때 사용하는 값
	public final static String STATE_NO = "N";  	// 요청 결과값이 변경이 없을때 사용하는 값
	public final static String STATE_FAIL = "F"; 	// 요청 결과값이 실패일때 사용하는 값
	public final static String STATE_NOTHING = "X"; // 아무것도 없는 값 - 초기화 또는 No Data 값
	public final static String STATE_ON = "ON";  	// 요청값이 결과값이 True 일때 사용하는 값
	public final static String STATE_OFF = "OFF"; 	// 요청값이 결과값이 True X 경우 사용하는 값
}
