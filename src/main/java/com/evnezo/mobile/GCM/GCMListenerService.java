/*
 * Receives a push message, copies its data fields into a PushMessage_Bean and shows it as a system
 * notification. The notification uses a big-text layout, which is replaced by a big-picture layout
 * with maximum priority when a big image URL is present and its image downloads. If the app is
 * running, the message screen is opened at once. Otherwise the notification carries a pending
 * intent that launches the intro screen with the bean as an extra. Each post reuses one fixed
 * notification id, so a new push replaces the one already shown.
 */
package com.evnezo.mobile.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gms.gcm.GcmListenerService;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_Util;
import com.evnezo.mobile.Activitys.Act_Intro;
import com.evnezo.mobile.Activitys.Act_Message;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class GCMListenerService extends GcmListenerService {

	private static final String TAG = "GCMListenerService";

	private static My_Util my_util = My_Util.getInstance();

	@Override
	public void onMessageReceived(String from, Bundle data) {

		Logging.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>> : onMessageReceived ");
		// Any exception, including one thrown while building or posting the notification, is only
		// logged here, so a bad payload gives no notification and no crash.
		try{
			PushMessage_Bean pm = new PushMessage_Bean();

			// Bundle.getString returns null for a missing key; only topic, title and content are
			// later checked for null or blank.
			pm.setType(data.getString(GCMPreferences.KEY_GCM_MSG_TYPE));
			pm.setUid(data.getString(GCMPreferences.KEY_GCM_MSG_UID));
			pm.setTopic(data.getString(GCMPreferences.KEY_GCM_MSG_TOPIC));
			pm.setTitle(data.getString(GCMPreferences.KEY_GCM_MSG_TITLE));
			pm.setContent(data.getString(GCMPreferences.KEY_GCM_MSG_CONTENT));
			pm.setContent_url(data.getString(GCMPreferences.KEY_GCM_MSG_CONTENT_URL));
			pm.setContent_image_url(data.getString(GCMPreferences.KEY_GCM_MSG_CONTENT_IMAGE_URL));
			pm.setBig_image_url(data.getString(GCMPreferences.KEY_GCM_MSG_BIG_IMAGE_URL));

			sendNotification(pm);

		} catch (Exception e) {
			Logging.e(TAG, "Error : ", e);
		}
	}


	@SuppressWarnings("deprecation")
	private void sendNotification(PushMessage_Bean pMsg) {

		if(pMsg != null) {

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_gcm);
			// The ticker falls back to the title. For example, a topic of "" with a title of
			// "Sale" gives "Sale". When both are blank, the raw title value, possibly null, is
			// passed on.
			notificationBuilder.setTicker(my_util.strNotNullAndBlank(pMsg.getTopic()) ? pMsg.getTopic() : pMsg.getTitle());	
			notificationBuilder.setContentTitle(my_util.strNotNullAndBlank(pMsg.getTitle()) ? pMsg.getTitle() : "");
			// Content is parsed as HTML, so tags such as bold are rendered rather than shown as
			// text.
			notificationBuilder.setContentText(my_util.strNotNullAndBlank(pMsg.getContent()) ? Html.fromHtml(pMsg.getContent()) : "");
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
			notificationBuilder.setAutoCancel(true);

			NotificationCompat.BigTextStyle style_big_text = new NotificationCompat.BigTextStyle();
			// Big text is the default style and is swapped out below only if a picture actually
			// loads.
			notificationBuilder.setStyle(style_big_text.bigText(my_util.strNotNullAndBlank(pMsg.getContent()) ? Html.fromHtml(pMsg.getContent()) : ""));

			/*****************************************************
			 * if big_image_url exist,
			 */
			String big_image_url = pMsg.getBig_image_url(); 
			if(my_util.strNotNullAndBlank(big_image_url)) {
				NotificationCompat.BigPictureStyle style_big_picture = new NotificationCompat.BigPictureStyle();
					Bitmap mBitmap;
					try {
						// Picasso's get() downloads synchronously and must not run on the main
						// thread; GcmListenerService calls onMessageReceived on a background
						// thread.
						mBitmap = Picasso.with(getApplicationContext()).load(big_image_url).get();
						if(mBitmap != null) {
							style_big_picture.bigPicture(mBitmap);
							style_big_picture.setSummaryText(my_util.strNotNullAndBlank(pMsg.getContent()) ? Html.fromHtml(pMsg.getContent()) : "");
							notificationBuilder.setStyle(style_big_picture);
							notificationBuilder.setPriority(Notification.PRIORITY_MAX);
						}
					} catch (IOException e) {
						Logging.e(TAG, "Failed to bigLargeIcon : ", e);
					}
			}

			/*****************************************************
			 * If the app is running, open the message screen directly;
			 * otherwise the notification launches the app through the intro screen.
			 */
			Intent notificationIntent;
			PendingIntent pendingIntent;
			
			// When the app is running, the message activity starts immediately and no content
			// intent is set on the notification.
			if(My_Application.isAppRunning()) {
				notificationIntent = new Intent(this, Act_Message.class);
				notificationIntent.putExtra(GCMPreferences.KEY_NOTIFICATION_MESSAGE, pMsg);

				// NEW_TASK is required to start an activity from a Service context.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(notificationIntent);
				
			} else {
				notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.setComponent(new ComponentName(this, Act_Intro.class));
				notificationIntent.putExtra(GCMPreferences.KEY_NOTIFICATION_MESSAGE, pMsg);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent but replaces
				// its extras, so tapping opens the latest message rather than an earlier one.
				pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(pendingIntent);
			}
			
			/*****************************************************
			 * Notify
			 */
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// With the fixed id 1200, each push overwrites the previous notification instead of
			// stacking.
			notificationManager.notify(GCMPreferences.NOTIFICATION_ID, notificationBuilder.build()); 
		}
	}
}
