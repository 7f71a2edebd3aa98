/*
 * Holds the constants shared by the push code: server endpoints, payload keys, the notification
 * id, preference keys and user-facing message text. Its two static helpers store and read the
 * user's push-allow choice in a private preferences file. The stored value is what the
 * registration service turns into the push_status it sends to the server.
 */
package com.evnezo.mobile.GCM;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GCMPreferences {

	public static final String SERVER_URL = "http://m.app-server.example/app";
	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Appended to SERVER_URL to form the full registration endpoint.
	 */
	public static final String REGISTER_URL = "/mobile/device_register.html";
	public static final String UNREGISTER_URL = "/mobile/device_unregister.html";
	/**
	 * A stored push state of "Y", compared without case, is sent as VALUE_ENABLE; any other value
	 * is sent as VALUE_DISABLE.
	 */
	public static final String VALUE_ENABLE = "enable";
	public static final String VALUE_DISABLE = "disable";

	/**
	 * Boolean kept in the default SharedPreferences. It is set true once the token is sent and the
	 * topics are subscribed, and false when that fails.
	 */
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

	public static final String KEY_NOTIFICATION_MESSAGE = "key_notification_message";
	/**
	 * These must equal the data field names in the push payload; the content, for instance,
	 * arrives under "msg".
	 */
	public static final String KEY_GCM_MSG_TYPE = "type";
	public static final String KEY_GCM_MSG_UID = "uid";
	public static final String KEY_GCM_MSG_TOPIC = "topic";
	public static final String KEY_GCM_MSG_TITLE = "title";
	public static final String KEY_GCM_MSG_CONTENT = "msg";
	public static final String KEY_GCM_MSG_CONTENT_URL = "url";
	public static final String KEY_GCM_MSG_CONTENT_IMAGE_URL = "image_url";
	public static final String KEY_GCM_MSG_BIG_IMAGE_URL = "big_image_url";

	public static final int NOTIFICATION_ID = 1200;
	public static final int PUSH_MESSAGE_CONFIRM = 52;

	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String SERVER_REGISTERED = "기기가 등록 되었습니다.";
	/**
	 * The server's reply is appended to this prefix to form the IOException message.
	 */
	public static final String SERVER_REGISTER_ERROR = "기기 등록 실패 :";

	/**
	 * Used as the preferences file name, while the VALUE constant names the entry inside it.
	 */
	private static final String PREFS_DATA_PUSH_STATE_KEY = "push_state_key";
	private static final String PREFS_DATA_PUSH_STATE_VALUE = "push_state_value";

	public static void save_Push_Allow_State_Preferences(Activity act, String stateValue) {
		//push_check
		SharedPreferences mSharedPreferences = act.getSharedPreferences(PREFS_DATA_PUSH_STATE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(PREFS_DATA_PUSH_STATE_VALUE);
		editor.putString(PREFS_DATA_PUSH_STATE_VALUE, stateValue);
		// commit() writes synchronously, so a load called right after sees the new value.
		editor.commit();
	}

	public static String load_Push_Allow_State_Preferences(Context context) {
		//push_check
		SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_DATA_PUSH_STATE_KEY, Context.MODE_PRIVATE);
		// "X" is returned when nothing was ever saved, and the registration service treats it as
		// disabled.
		return mSharedPreferences.getString(PREFS_DATA_PUSH_STATE_VALUE, "X");
	}

}
