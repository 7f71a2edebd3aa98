/*
 * Runs the app's startup checks in a fixed chain before it opens the main page: the device id,
 * then network and server reachability, then the app version, then the push-allow status. Each
 * step starts the next one only on success. A failure shows a dialog whose button closes the app.
 * Two AsyncTasks do the network work off the main thread and report back on it, and both are
 * cancelled when the screen is destroyed or back is pressed. The extras of the launch intent
 * travel on to the main page as the push bundle.
 */
package com.evnezo.mobile.Activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnezo.UpdateChecker.IUpdateUrlPositiveListener;
import com.evnezo.UpdateChecker.UpdateChecker;
import com.evnezo.UpdateChecker.UpdateCheckerResult;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;
import com.evnezo.Util.My_Util;
import com.evnezo.View.Material_Dialogs.fragment.SimpleDialogFragment;
import com.evnezo.View.Material_Dialogs.iface.ISimpleDialogListener;
import com.evnezo.mobile.Bean.NameCode_Bean;
import com.evnezo.mobile.Const;
import com.evnezo.mobile.Fragments.FR_Dialog_AppUpdate;
import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.Handler.Handler_Push_Intro;
import com.evnezo.mobile.My_App_Util;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;

import java.io.IOException;
import java.util.ArrayList;

public class Act_Intro extends AppCompatActivity implements ISimpleDialogListener, UpdateCheckerResult, IUpdateUrlPositiveListener
{
    private static final String TAG = Act_Intro.class.getSimpleName();

    /**
     * Holds this activity. The inner AsyncTasks and the delayed Runnable use it as their context,
     * and it is passed to closeApp and to the dialog builders.
     */
    private FragmentActivity act;
    private My_Util my_util;
    private My_App_Util my_app_util;
    private Tracker mTracker;
    // GCM 푸시로 인해 상세 페이지로 이동하기 위해 전달받는 값
    private Bundle push_bundle;
    /**
     * Kept so closeAsyncTask can cancel it while it is still pending or running.
     */
    private CheckServerAsyncTask checkAsyncTask;
    private PushStatusCheckAsyncTask pushStatusCheckAsyncTask;

    // Dialog ID
    private static final int DIALOG_NETWORK_FAIL = 1;
    private static final int DIALOG_SERVER_DOWN = 2;
    private static final int DIALOG_DATA_ERROR = 3;
    /**
     * Unlike the three error codes, this one is handled by onUpdateUrlPositiveButtonClicked rather
     * than onPositiveButtonClicked.
     */
    private static final int DIALOG_APP_UPDATE = 4;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so each return to this screen sends one more screen-view hit under
        // "Intro".
        mTracker.setScreenName("Intro");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy()
    {
        // Cancels before super so that no task result reaches this activity after teardown.
        closeAsyncTask();
        super.onDestroy();
    }

    private void closeAsyncTask()
    {
        // Only a task that was created and is not yet FINISHED is cancelled. cancel(true) also
        // interrupts the worker thread, and a cancelled task gets onCancelled instead of
        // onPostExecute.
        if (checkAsyncTask != null && checkAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            checkAsyncTask.cancel(true);
        }
        if (pushStatusCheckAsyncTask != null && pushStatusCheckAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            pushStatusCheckAsyncTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Does not call super. It stops the pending checks and closes the app through
        // My_Application instead.
        closeAsyncTask();
        ((My_Application) getApplication()).closeApp(act);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intro);

        My_Application application = (My_Application) getApplication();
        // Obtain the shared Tracker instance.
        mTracker = application.getDefaultTracker();

        // Must be set before setApplicationDeviceId, which uses it as the context.
        act = this;

        my_util = My_Util.getInstance();
        my_app_util = new My_App_Util();
        My_Application.setAppRunning(true);
        // Publishes this instance through a static field of Handler_Push_Intro, the handler class
        // that Act_Message uses to send PUSH_MESSAGE_CONFIRM.
        Handler_Push_Intro.activity = this;

        // Starts the startup chain. Every later step continues from a callback.
        setApplicationDeviceId();
    }

    public void handleActivityResult(int requestCode)
    {
        // Acts only on PUSH_MESSAGE_CONFIRM and ignores any other code.
        switch (requestCode)
        {
            case GCMPreferences.PUSH_MESSAGE_CONFIRM:
                // Drops the stored push bundle. startGoMainPage still replaces it with the launch
                // intent's extras when those are present.
                push_bundle = null;
                break;
        }
    }

    private void setApplicationDeviceId()
    {
        My_Application my_app = new My_Application();
        String device_id = my_app.getMyDeviceIDFromContext(act);

        // A null or blank id stops the chain with the data-error dialog, whose only button closes
        // the app.
        if (my_util.strNotNullAndBlank(device_id))
        {
            Logging.i(TAG, "getMyDeviceIDFromContext : " + device_id);
            // Stored application-wide so startCheckPushStatus can read it back later in the chain.
            My_Application.setDEVICE_ID(device_id);
            initSetting();
        }
        else
        {
            showInfoDialog(DIALOG_DATA_ERROR);
        }
    }

    private void initSetting()
    {
        startCheckServerState();
    }

    /**
     * 설명 : 네트워크 연결 체크 및 서버 상태 체크
     */
    private void startCheckServerState()
    {
        String check_server_url = "http://m.portal.example/app/check_server.html";
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        checkAsyncTask = new CheckServerAsyncTask();
        checkAsyncTask.execute(check_server_url);
    }

    /**
     * 설명 : 네트워크 및 서버 상태 체크 결과 처리
     */
    private void checkServerResult(int result)
    {
        // The codes come from CheckServerAsyncTask: 0 means fine, -1 means no network, -2 means
        // the server is unreachable, and any other value does nothing. For example, a working
        // network with a failing checkServer gives -2, which shows the server-down dialog.
        switch (result)
        {
            case -1:
                // 앱 네트워크 종료
                showInfoDialog(DIALOG_NETWORK_FAIL);
                break;
            case -2:
                // 서버 오류.
                showInfoDialog(DIALOG_SERVER_DOWN);
                break;
            case 0:
                // 정상 처리.
                startCheckAppVersion();
                break;
        }
    }

    private void startCheckAppVersion()
    {
        Logging.i(TAG, "Start check App Version");
        String check_ver_url = "http://m.portal.example/app/mobile/hybrid_app_version.html";
        // The checker is built with this activity as its listener before the static
        // startUpdateCheck call. Its results return through returnUpdatable or returnPassUpdate.
        new UpdateChecker(act, this);
        UpdateChecker.startUpdateCheck(check_ver_url, Const.READ_VERSION_TAG);
    }

    @Override
    public void returnUpdatable(String update_url)
    {
        // With a blank URL no dialog is shown and the chain does not go on. The dialog cannot be
        // cancelled, and its request code DIALOG_APP_UPDATE is the one
        // onUpdateUrlPositiveButtonClicked acts on.
        if (my_util.strNotNullAndBlank(update_url))
        {
            FR_Dialog_AppUpdate.createBuilder(act, getSupportFragmentManager())
                    .setTitle("업데이트 안내")
                    .setMessage("신규 버전이 등록 되었습니다.\n\n원활한 사용을 위해 업데이트하여 주시기 바랍니다.")
                    .setUpdateUrl(update_url)
                    .setCancelable(false)
                    .setPositiveButtonText("업데이트")
                    .setNegativeButtonText("종료하기")
                    .setRequestCode(DIALOG_APP_UPDATE)
                    .showAllowingStateLoss();
        }
    }

    @Override
    public void returnPassUpdate()
    {
        // No update is needed, so the chain moves on to the push-status check, the last step
        // before the main page.
        startCheckPushStatus();
    }

    private void startCheckPushStatus()
    {
        Logging.i(TAG, "Start check Push Status");
        String device_id = My_Application.getDEVICE_ID();
        // The id was stored in setApplicationDeviceId. A blank value here also ends in the
        // data-error dialog.
        if (my_util.strNotNullAndBlank(device_id))
        {
            pushStatusCheckAsyncTask = new PushStatusCheckAsyncTask();
            pushStatusCheckAsyncTask.execute(device_id);
        }
        else
        {
            showInfoDialog(DIALOG_DATA_ERROR);
        }
    }

    private void startGoMainPage()
    {
        // Called from onPostExecute on the main thread, so this Handler binds to the main looper
        // and the Runnable runs there after 500 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // An intro closed meanwhile opens nothing
                if (act.isFinishing() || act.isDestroyed())
                {
                    return;
                }
                // 페이지 이동 처리
                Bundle bundle_value = getIntent().getExtras();
                // Launch extras, when present, replace push_bundle. Otherwise the stored value,
                // which may be null, is passed on.
                if (bundle_value != null)
                {
                    push_bundle = bundle_value;
                }
                my_app_util.startMainPage(act, push_bundle, Const.HOME_URL);
                // Finishing removes the intro from the back stack, so pressing back on the main
                // page does not return here.
                act.finish();
            }
        }, 500);
    }

    /**
     * An unknown id falls to default and shows nothing. Only the data-error dialog is made
     * non-cancelable.
     */
    private void showInfoDialog(int dialog_id)
    {
        switch (dialog_id)
        {
            case DIALOG_NETWORK_FAIL:
                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("네트워크 연결 오류")
                        .setMessage("Wi-Fi 수신 감도가 약하거나\n무선 네트워크가 연결되지 않았습니다.\n\n확인 후 다시 실행해 주십시오.")
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_NETWORK_FAIL)
                        .showAllowingStateLoss();
                break;

            case DIALOG_SERVER_DOWN:
                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("서버 연결 오류")
                        .setMessage("서버 연결이 원활하지 않습니다.\n잠시 후에 다시 시작해 주십시오.")
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_SERVER_DOWN)
                        .showAllowingStateLoss();
                break;

            case DIALOG_DATA_ERROR:
                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("안내")
                        .setMessage("앱 데이터 확인에 실패하였습니다.")
                        .setCancelable(false)
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_DATA_ERROR)
                        .showAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        // All three error dialogs close the app. Any other request code is ignored.
        switch (requestCode)
        {
            case DIALOG_NETWORK_FAIL:
                ((My_Application) getApplication()).closeApp(act);
                break;

            case DIALOG_SERVER_DOWN:
                ((My_Application) getApplication()).closeApp(act);
                break;

            case DIALOG_DATA_ERROR:
                ((My_Application) getApplication()).closeApp(act);
                break;
        }
    }

    /**
     * Every negative button closes the app, whatever its request code.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode)
    {
        ((My_Application) getApplication()).closeApp(act);
    }

    @Override
    public void onNeutralButtonClicked(int requestCode)
    {

    }

    @Override
    public void onUpdateUrlPositiveButtonClicked(int requestCode, String url)
    {
        switch (requestCode)
        {
            case DIALOG_APP_UPDATE:
                // A blank URL makes the button do nothing, and the app stays open.
                if (my_util.strNotNullAndBlank(url))
                {
                    Intent app_Download = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Hands the URL to whichever app handles ACTION_VIEW, then closes this app.
                    startActivity(app_Download);
                    ((My_Application) getApplication()).closeApp(act);
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts the device id to the server and stores the reply as the push-allow flag, "Y" or "N".
     * The main page opens afterwards whatever the outcome.
     */
    private class PushStatusCheckAsyncTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String device_id = params[0];
            Logging.i(TAG, "PushStatusCheckAsyncTask : " + device_id);

            // A task cancelled before it starts skips the request and just returns null.
            if (!isCancelled())
            {
                ArrayList<NameCode_Bean> httpParams = new ArrayList<NameCode_Bean>();
                httpParams.add(new NameCode_Bean("device_id", device_id));

                String serverUrl = "http://m.portal.example/app/mobile/push_status_check.html";
                My_OkHttp my_HTTP = new My_OkHttp();
                try
                {
                    // Sent as a POST whose body uses the EUC-KR text media type.
                    String result = my_HTTP.getString2Post(serverUrl, httpParams, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);
                    Logging.i(TAG, "Status result : " + result);
                /*
                     ■ 푸쉬 전송 형태
                     1) #푸쉬 정지 => disable
                     2) #푸쉬 재시작 => enable
                 */
                    if (my_util.strNotNullAndBlank(result))
                    {
                        // The comparisons ignore case. Any other reply leaves the stored
                        // preference unchanged.
                        if (result.equalsIgnoreCase(GCMPreferences.VALUE_ENABLE))
                        {
                            // 푸쉬 허용 처리.
                            GCMPreferences.save_Push_Allow_State_Preferences(act, "Y");
                        }
                        else if (result.equalsIgnoreCase(GCMPreferences.VALUE_DISABLE))
                        {
                            // 푸쉬 차단 처리.
                            GCMPreferences.save_Push_Allow_State_Preferences(act, "N");
                        }
                    }
                }
                catch (IOException e)
                {
                    // An I/O failure is only logged. onPostExecute still runs, so the main page
                    // opens anyway.
                    Logging.e(TAG, "AppVerCheckAsyncTask my_HTTP.getString2Get ex : ", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result_value)
        {
            // Runs on the main thread only if the task was not cancelled.
            startGoMainPage();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }

    /**
     * Runs the network check and then the server check, and returns one of 0, -1 or -2 for
     * checkServerResult.
     */
    private class CheckServerAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {}

        @Override
        protected Integer doInBackground(String... params)
        {
            // Stays 0, meaning success, unless one of the checks below fails.
            int error_state = 0;
            String parsing_url = params[0];

            // 네트워크 연결 체크
            if (!((My_Application) act.getApplication()).checkNet())
            {
                error_state = -1;
            }
            else
            {
                // 서버 연결 체크
                if (!((My_Application) act.getApplication()).checkServer(parsing_url))
                {
                    // checkServer runs only after the network check passes, so -1 takes priority
                    // over -2.
                    error_state = -2;
                }
            }

            return error_state;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            checkServerResult(result);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // The task is cancelled only when the intro closes, which shows no dialog
            if (!act.isFinishing() && !act.isDestroyed())
            {
                // Cancellation is reported the same way as a network failure.
                checkServerResult(-1);
            }
        }
    }
}
