/*
 * Shows a received push message as a dialog inside a title-less activity that keeps the screen on,
 * then removes the notification and finishes. The message arrives as a Parcelable PushMessage_Bean
 * in the launch extras. If it is absent, the activity finishes at once. Opening the dialog also
 * sends a view-count GET when the message has a uid. Every closing path cancels the notification
 * and sends PUSH_MESSAGE_CONFIRM through Handler_Push_Intro.
 */
package com.evnezo.mobile.Activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;
import com.evnezo.Util.My_Util;
import com.evnezo.mobile.Const;
import com.evnezo.mobile.Fragments.FR_Dialog_PushMessage;
import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.GCM.PushMessage_Bean;
import com.evnezo.mobile.Handler.Handler_Push_Intro;
import com.evnezo.mobile.Handler.IPushMessageDialogListener;
import com.evnezo.mobile.My_App_Util;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;

import java.io.IOException;

public class Act_Message extends FragmentActivity implements IPushMessageDialogListener
{
    private static final String TAG = Act_Message.class.getSimpleName();

    private Activity act;
    private My_Util my_util;
    private My_App_Util my_app_util;
    private Tracker mTracker;
    private static final int DIALOG_NOTIFICATION_DEFAULT = 1;
    /**
     * Kept so onDestroy can cancel the request if it is still running.
     */
    private ViewCountUpAsyncTask viewCountUpAsyncTask;

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mTracker != null)
        {
            mTracker.setScreenName("Message");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the request only while it is unfinished. Its response is never used either way.
        if (viewCountUpAsyncTask != null && viewCountUpAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            viewCountUpAsyncTask.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be called before any content is added. No layout is set here, so the dialog
        // provides the whole UI.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        My_Application application = (My_Application) getApplication();
        // Obtain the shared Tracker instance.
        mTracker = application.getDefaultTracker();

        act = this;
        my_util = My_Util.getInstance();
        my_app_util = new My_App_Util();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The class loader is set before getParcelable so the bundle can unmarshal the app's
            // own PushMessage_Bean class.
            bundle.setClassLoader(PushMessage_Bean.class.getClassLoader());
            PushMessage_Bean pm = bundle.getParcelable(GCMPreferences.KEY_NOTIFICATION_MESSAGE);
            if (pm != null)
            {
                showPushMessageInfoDialog(pm);
            }
            else
            {
                // Extras without the message key finish the activity with nothing shown.
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    private void showPushMessageInfoDialog(PushMessage_Bean pm)
    {
        FR_Dialog_PushMessage.PushMessageDialogBuilder builder = FR_Dialog_PushMessage.createBuilder(this, getSupportFragmentManager(), pm);

        // With a content URL the dialog gets two buttons, "show detail" and close. Without one it
        // gets a single close button. Both variants share the same request code.
        if (my_util.strNotNullAndBlank(pm.getContent_url()))
        {
            builder.setPositiveButtonText(R.string.str_show_detail);
            builder.setNegativeButtonText(R.string.str_close);
            builder.setRequestCode(DIALOG_NOTIFICATION_DEFAULT);
        }
        else
        {
            builder.setPositiveButtonText(R.string.str_close);
            builder.setRequestCode(DIALOG_NOTIFICATION_DEFAULT);
        }

        // Uses show() rather than the state-loss-allowing variant that the intro screen uses.
        builder.show();

        // The count is sent after the dialog is shown, and only when the uid is non-blank.
        if (my_util.strNotNullAndBlank(pm.getUid()))
        {
            // 조회수 카운트 처리.
            startMessageViewCountUp(pm.getUid());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        switch (requestCode)
        {
            case DIALOG_NOTIFICATION_DEFAULT:
                closeNotificationAndActivity();
                break;
        }
    }

    @Override
    public void onPushContentUrlPositiveButtonClicked(int requestCode, String url)
    {
        switch (requestCode)
        {
            case DIALOG_NOTIFICATION_DEFAULT:
                // The detail page opens before this activity closes.
                my_app_util.startMobileWebPage(act, url);
                // 무조건 닫아야 함.
                closeNotificationAndActivity();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode)
    {
        // Every negative button closes, whatever its request code.
        closeNotificationAndActivity();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode)
    {

    }

    private void closeNotificationAndActivity()
    {
        // 알림 메시지 제거.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels by the fixed NOTIFICATION_ID, so only the notification posted under that id is
        // removed.
        notificationManager.cancel(GCMPreferences.NOTIFICATION_ID);
        // Sends PUSH_MESSAGE_CONFIRM through Handler_Push_Intro, the handler class that Act_Intro
        // registers itself with in onCreate.
        new Handler_Push_Intro(GCMPreferences.PUSH_MESSAGE_CONFIRM).sendEmptyMessage(0);
        finish();
    }

    private void startMessageViewCountUp(String uid)
    {
        // The uid is appended as-is, so uid "123" yields PUSH_VIEW_COUNT_URL followed by "123".
        String view_count_url = Const.PUSH_VIEW_COUNT_URL + uid;
        viewCountUpAsyncTask = new ViewCountUpAsyncTask();
        viewCountUpAsyncTask.execute(view_count_url);
    }

    private class ViewCountUpAsyncTask extends AsyncTask<String, Integer, Void>
    {
        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String call_url = params[0];
            Logging.i(TAG, "ViewCountUpAsyncTask > " + call_url);
            My_OkHttp my_HTTP = new My_OkHttp();
            try
            {
                // The response is discarded. Only the request itself matters.
                my_HTTP.getString2Get(call_url);
            }
            catch (IOException e1)
            {
                // A failure is only logged, and the dialog is not affected.
                Logging.e(TAG, "getServerCodeCount Data Error > ", e1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }
}
