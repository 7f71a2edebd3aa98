package com.evnezo.mobile.GCM;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;
import com.evnezo.mobile.Bean.NameCode_Bean;
import com.evnezo.mobile.My_Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class GCMRegistrationIntentService extends IntentService {

	private static final String TAG = "GCMRegistrationIntentService";

	private static final String[] TOPICS = {"global"};

	private static final int MAX_ATTEMPTS = 3;
	private static final int BACKOFF_MILLI_SECONDS = 1000;
	private static final Random random = new Random();


	public GCMRegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = 
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Logging.i(TAG, "sharedPreferences " + sharedPreferences);

		try {
			// 인스턴스 ID를 가져와 구성할 수 있다.
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(GCMPreferences.SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Logging.i(TAG, "GCM Registration Token: " + token);

			// 디바이스 등록 토큰을 서버로 보낸다. 
			sendRegistrationToServer(token);

			// Topic 을 가입한다.
			subscribeTopics(token);

			// 향후를 위해 토큰 리프레쉬에 사용하기 위해 SharedPreferences에 저장할 수 있다.
			sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, true).apply();

			// 추가적인 RegID, AppVersion 를 저장해 놓는다.
			storeRegistrationId(this, token);

		} catch (Exception e) {
			Logging.e(TAG, "Failed to complete token refresh", e);
			// 실패 시 SharedPreferences에 false로 저장해 둔다.
			sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
		}

		// 등록 완료를 로컬 브로드캐스트로 알린다.
		Intent registrationComplete = new Intent(GCMPreferences.REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	private void sendRegistrationToServer(String token) throws IOException {

		final String serverUrl = GCMPreferences.SERVER_URL + GCMPreferences.REGISTER_URL; 
		String deviceId = My_Application.getDEVICE_ID();

		// push_check
		String check = GCMPreferences.load_Push_Allow_State_Preferences(this);
		Logging.i(TAG, "serverUrl : " + serverUrl + "/ push_check : " + check);
		if(check == null || check.equals("") || check.equals("null")) {
			check = GCMPreferences.VALUE_DISABLE;
		} else if(check.equalsIgnoreCase("Y")) {
			check = GCMPreferences.VALUE_ENABLE;
		} else {
			check = GCMPreferences.VALUE_DISABLE;
		}

		ArrayList<NameCode_Bean> httpParams = new ArrayList<NameCode_Bean>();
		httpParams.add(new NameCode_Bean("account_id",		My_Application.getUserAccountName(this)) );
		httpParams.add(new NameCode_Bean("device_id", 		deviceId) );
		httpParams.add(new NameCode_Bean("reg_id", 			token) );
		httpParams.add(new NameCode_Bean("device_type", 	"Android") );
		httpParams.add(new NameCode_Bean("device_model", 	Build.MODEL) );
		httpParams.add(new NameCode_Bean("device_version", 	My_Application.getDeviceOSVer()) );
		httpParams.add(new NameCode_Bean("app_name", 		"SRB_Mobile") );
		httpParams.add(new NameCode_Bean("app_version", 	My_Application.getAppVersion(this)) );
		httpParams.add(new NameCode_Bean("push_status", 	check) );
		httpParams.add(new NameCode_Bean("badge_num", 		"0") );



		// log
		Logging.i(TAG, "account_id="+My_Application.getUserAccountName(this)
				+"&device_id="+deviceId+"&reg_id="+token
				+"&push_status="+check);

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		My_OkHttp my_HTTP = new My_OkHttp();
		// Once GCM returns a registration id, we need to register on our server.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				String result = my_HTTP.getString2Post(serverUrl, httpParams, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);
				Logging.i(TAG, "register result : " + result);
				if(result != null && !result.equals("") && !result.equals("null")) {
					if(result.equals("1")) {
						String message = GCMPreferences.SERVER_REGISTERED;
						Logging.i(TAG, "message : " + message);
						break;
					}
				}
				throw new IOException(GCMPreferences.SERVER_REGISTER_ERROR + result);
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error; in a real
				// application, it should retry only on unrecoverable errors
				// (like HTTP error code 503).

				if (i == MAX_ATTEMPTS) {
					throw e;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restore the interrupt flag.
					Thread.currentThread().interrupt();
				}
				backoff *= 2;
			}
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int appVersion = My_Application.getIntAppVersion(context);

		Logging.i(TAG, "Saving regId on app version " + appVersion);
		Logging.i(TAG, "Saving regId  " + regId);

		sharedPreferences.edit().putString(GCMPreferences.PROPERTY_REG_ID, regId).apply();
		sharedPreferences.edit().putInt(GCMPreferences.PROPERTY_APP_VERSION, appVersion).apply();
	}

	/**
	 * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
	 *
	 * @param token GCM token
	 * @throws IOException if unable to reach the GCM PubSub service
	 */
	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}
}
