package com.evnezo.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnezo.Util.Logging;
import com.evnezo.Util.My_Util;

/**
 * Starts the app's screens by a class name built from the calling activity's package. If a class
 * cannot be found, the start method does nothing instead of crashing.
 */
public class My_App_Util {
	private static final String TAG = My_App_Util.class.getSimpleName();

	// 객체생성
	private My_Util my_util = My_Util.getInstance();
	//============================================================================================================
	// App 에서 다른 Activitys 을 전환하기 위해 필요한 Activity  객체정보 설정 하는 함수
	//
	// PARAN1 : String 형식의 Class Path 정보
	// RETURN : 생성된 Activity 객체 또는 Null 값
	//============================================================================================================
	private Activity findActivity(String menuClass) {
		Activity actCategory = null;

		try {
			// The class is resolved at runtime. If it is missing or has no public no-argument
			// constructor, the error is logged and null is returned.
			Class<?> cls = Class.forName(menuClass);
			// The instance exists only so its Class can be put into an Intent; it is never started
			// or used as an activity.
			actCategory = (Activity) cls.newInstance();
		} catch (Exception e) {
			Logging.e(TAG, "Find Activity Error : ", e);
		}
		return actCategory;
	}
	//============================================================================================================
	//MainPage Activity 를 찾아서 시작하는 함수
	//============================================================================================================
	public void startMainPage(Activity act, Bundle push_bundle, String open_url) {

		// For the package com.evnezo.mobile this resolves to
		// com.evnezo.mobile.Activitys.Act_Home.
		Activity actNext = findActivity(act.getPackageName() + ".Activitys.Act_Home");
		if (actNext != null) {
			Intent next_intent = new Intent(act, actNext.getClass());

			// NEW_TASK lets this start from a context that may not be in the target task.
			next_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The URL extra is always set, even when open_url is null.
			next_intent.putExtra(com.evnezo.mobile.Const.MOBILE_URL_DATA_KEY, open_url);
			// PUSH 데이터가 존재하면 모바일 화면으로 넘겨야 하므로 설정함
			if(push_bundle != null){
				Logging.i(TAG, "push_bundle not null !");
				// putExtras runs after the URL extra, so a push bundle holding the same key
				// replaces open_url.
				next_intent.putExtras(push_bundle); // Data 값을 전달
			}
			act.startActivity(next_intent);
		}
	}
	//============================================================================================================
	// Setting Page Activity 를 찾아서 시작하는 함수
	//============================================================================================================
	public void startSettingPage(Activity act) {

		Activity actNext = findActivity(act.getPackageName() + ".Activitys.Act_Setting");
		if (actNext != null) {

			Intent intent = new Intent(act, actNext.getClass());
			// With SINGLE_TOP and CLEAR_TOP together, an existing settings activity in the task is
			// reused and the screens above it are closed, instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent);
		}
	}
	//============================================================================================================
	// Notification 메시지 Page Activity 를 찾아서 시작하는 함수
	//============================================================================================================
	public void startNotificationMessagePage(Activity act, Bundle bundle) {
		// 알림목록 페이지가 존재하면
		Activity actNext = findActivity(act.getPackageName() + ".Activitys.Act_Message");
		if (actNext != null) {
			Intent notificationIntent = new Intent(act, actNext.getClass());

			notificationIntent.putExtras(bundle);
			// setFlags replaces every flag on the Intent rather than adding one, so NEW_TASK is
			// the only flag set.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 새로운 Task 생성
			act.startActivity(notificationIntent);
		}
	}
	//============================================================================================================
	// MobileWeb Page Activity 를 찾아서 시작하는 함수
	//============================================================================================================
	public void startMobileWebPage(Activity act, String link_Url) {
		Activity actNext = findActivity(act.getPackageName() + ".Activitys.Act_Mobile_Web");
		if (actNext != null) {
			Intent intent = new Intent(act, actNext.getClass());
			intent.putExtra(Const.MOBILE_URL_DATA_KEY, link_Url);			// Intent 에 게시글 URL 포함한다.
			// Without SINGLE_TOP, CLEAR_TOP finishes an existing web page activity and recreates
			// it with the new URL, unless its launch mode says otherwise.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent);
		}
	}
	//============================================================================================================
	//============================================================================================================

}
