/*
 * Shows the settings screen: a push-notification switch and the installed version name. The switch
 * starts from the stored push preference, and each flip by the user starts a background task that
 * posts the new state with the device id to the server. Only a "1" reply rewrites the preference;
 * otherwise the switch is flipped back under the mReverting guard and a toast is shown. The device
 * id is kept across recreation through the saved instance state, and a task still running when the
 * screen is destroyed is cancelled.
 */
package com.evnezo.mobile.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnezo.Util.EnhancedAsyncTask;
import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;
import com.evnezo.Util.My_Util;
import com.evnezo.mobile.Bean.NameCode_Bean;
import com.evnezo.mobile.Const;
import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;

import java.io.IOException;
import java.util.ArrayList;

public class Act_Setting extends AppCompatActivity {

    private static final String TAG = Act_Setting.class.getSimpleName();
    private Activity act;
    private Tracker mTracker;
    private My_Util my_util;

    private SwitchCompat switch_push;
    private TextView current_ver;

    /**
     * Device id sent with every push-state request; taken from My_Application on a fresh start and
     * restored from the saved bundle after recreation, so later requests keep the same id.
     */
    private String mDeviceId;
    // True while a refused change flips the switch back, so that flip sends nothing
    private boolean mReverting;

    private static final String KEY_DEVICE_ID = "key_device_id";

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent on each resume, so returning to this screen from another one
        // counts again.
        if (mTracker != null) {
            mTracker.setScreenName("Setting");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Only the most recent task is held; starting a new one replaces this reference, so onDestroy
     * can cancel only that latest task.
     */
    private PushStateChangeAsyncTask pushStateChangeAsyncTask;
    @Override
    public void onDestroy() {
        super.onDestroy ();
        // Cancelling a running task goes through onCancelled, which does not touch the destroyed
        // screen. A task that has already finished is left alone.
        if (pushStateChangeAsyncTask != null && pushStateChangeAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            pushStateChangeAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);

        // Obtain the shared Tracker instance.
        My_Application application = (My_Application) getApplication();
        mTracker = application.getDefaultTracker();

        act = this;
        my_util = My_Util.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.title_setting);

        switch_push = (SwitchCompat) findViewById(R.id.switch_push);
        current_ver = (TextView) findViewById(R.id.current_ver);


        // Restoring from the bundle keeps the id read when the screen was first created instead of
        // reading it again.
        if (savedInstanceState != null) {
            mDeviceId = savedInstanceState.getString(KEY_DEVICE_ID);
        } else {
            mDeviceId = My_Application.getDEVICE_ID();
        }

        // Must run after switch_push and current_ver are looked up, since both setters write into
        // those views.
        initSetting();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState (outState);
        outState.putString(KEY_DEVICE_ID, mDeviceId);
    }

    private void initSetting() {
        setPushSwitchState();
        setCurrentVersion();
    }

    /**
     * Looks up this package's own versionName; if the lookup throws, or the name is null or blank,
     * the text view keeps its layout text.
     */
    private void setCurrentVersion() {
        String current_version = null;
        try {
            PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            current_version = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        if (current_ver != null && my_util.strNotNullAndBlank(current_version)) {
            current_ver.setText(current_version);
        }
    }

    private void setPushSwitchState() {
        String push_state = GCMPreferences.load_Push_Allow_State_Preferences(act);
        Logging.i(TAG, "push_state : " + push_state);
        // The stored value is compared case-insensitively: "Y" or "y" checks the switch, any other
        // non-blank value unchecks it, and a null or blank value leaves the switch as the layout
        // set it.
        if (my_util.strNotNullAndBlank(push_state)) {
            if (push_state.equalsIgnoreCase("Y")) {
                setPushStateSwitch(true);
            } else {
                setPushStateSwitch(false);
            }
        }
        // The listener is attached only after the initial state is applied, so loading the stored
        // value sends no request to the server.
        switch_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logging.i(TAG, ">>>> Checked " + isChecked);
                if (mReverting) return;
                // The switch already shows the new state here; the request runs in the background,
                // and a failure flips it back in resultChangePushState.
                if (isChecked) {
                    startPushStateChangeServer(true);
                    setPushStateSwitch(true);
                } else {
                    startPushStateChangeServer(false);
                    setPushStateSwitch(false);
                }
            }
        });
    }

    private void setPushStateSwitch(boolean isCheck) {
        if (isCheck) {
            switch_push.setChecked(true);
        } else {
            switch_push.setChecked(false);
        }
    }

    /**
     * Each flip creates and starts a new task; the same state is passed both as the constructor
     * field used for reverting and as the execute parameter used for the request.
     */
    private void startPushStateChangeServer(boolean isChecked) {

        pushStateChangeAsyncTask = new PushStateChangeAsyncTask(act, true, isChecked);
        pushStateChangeAsyncTask.execute(isChecked);
    }

    /**
     * Does nothing on success. On failure current_check_state is the state that was requested, so
     * the switch is set to its opposite; for example the user turns push on, the server does not
     * reply "1", and the switch goes back to off.
     */
    private void resultChangePushState(boolean result, boolean current_check_state) {
        if (!result) {
            // Revert the switch to its previous state on failure
            mReverting = true;
            if (current_check_state) {
                setPushStateSwitch(false);
            } else {
                setPushStateSwitch(true);
            }
            // Cleared straight after the flip back, so the user's next flip is sent again.
            mReverting = false;
            centerToast(act, "설정변경에 실패하였습니다.", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Runs one push-state change off the main thread and reports the outcome to the activity
     * through resultChangePushState.
     */
    class PushStateChangeAsyncTask extends EnhancedAsyncTask<Boolean, Integer, Boolean, Activity> {

        boolean current_check_state;
        public PushStateChangeAsyncTask(Activity target, boolean dialogShowing, boolean current_check_state) {
            super(target, dialogShowing);
            this.current_check_state = current_check_state;
        }

        @Override
        protected void onPreExecute(Activity target) {
            super.onPreExecute(target);
        }


        @Override
        protected Boolean doInBackground(Activity target, Boolean... params) {
            boolean change_result = false;

            boolean isChecked = params[0];
            // The preference is written only after the server accepts the change, so it holds the
            // last state the server confirmed; "Y" and "N" match what setPushSwitchState reads
            // back.
            if (isChecked) {
                if(updatePushState(mDeviceId, GCMPreferences.VALUE_ENABLE)){
                    GCMPreferences.save_Push_Allow_State_Preferences(act, "Y");
                    change_result = true;
                } else {
                    change_result = false;
                }
            } else {
                if(updatePushState(mDeviceId, GCMPreferences.VALUE_DISABLE)){
                    GCMPreferences.save_Push_Allow_State_Preferences(act,"N");
                    change_result = true;
                } else {
                    change_result = false;
                }
            }

            return change_result;
        }

        /**
         * Posts device_id and push_status as name/value pairs to the push-state endpoint with the
         * EUC-KR text media type, and returns true only for a success reply.
         */
        private boolean updatePushState(String deviceId, String status){

            boolean result = false;
            String push_state_change_url = Const.SERVER_URL + Const.PUSH_STATE_CHANGE;
            ArrayList<NameCode_Bean> httpParams = new ArrayList<NameCode_Bean>();
            httpParams.add(new NameCode_Bean("device_id", deviceId));
            httpParams.add(new NameCode_Bean("push_status", status));

            My_OkHttp my_HTTP = new My_OkHttp();
            String updateValue = null;
            String tmpData = null;
            try {
                tmpData = my_HTTP.getString2Post(push_state_change_url, httpParams, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);
                Logging.i(TAG, "tmpData : " + tmpData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The server answers "1" on success
            if(my_util.strNotNullAndBlank(tmpData)) {
                updateValue = tmpData.trim();
                Logging.i(TAG, "updatePushData  updateValue : " + updateValue);
                if (updateValue.equals("1")) {
                    result = true;
                } else {
                    result = false;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Activity target, Boolean result) {
            resultChangePushState(result, current_check_state);
        }

        @Override
        protected void onCancelled(Activity target) {
            // While the screen still exists, a cancelled request is treated as a failure, so the
            // switch returns to its state before the flip.
            if (!target.isDestroyed()) {
                resultChangePushState(false, current_check_state);
            }
            super.onCancelled(target);
        }
    }

    /**
     * Shows a plain toast with the given text and duration.
     */
    private void centerToast(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish ();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
