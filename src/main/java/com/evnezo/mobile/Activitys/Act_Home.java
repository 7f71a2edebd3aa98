package com.evnezo.mobile.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.GCM.GCMRegistrationIntentService;
import com.evnezo.mobile.My_App_Util;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;

/**
 * The main page: the mobile web with a settings menu item. It starts the GCM registration and
 * hands a push message in its extras on to the message screen. Back goes back in the web
 * history and closes the app on the first page.
 */
public class Act_Home extends Act_Mobile_Web {

    private My_App_Util my_app_util = new My_App_Util();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startService(new Intent(this, GCMRegistrationIntentService.class));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(GCMPreferences.KEY_NOTIFICATION_MESSAGE)) {
            my_app_util.startNotificationMessagePage(this, bundle);
        }
    }

    @Override
    protected String getScreenName() {
        return "Home";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            my_app_util.startSettingPage(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ((My_Application) getApplication()).closeApp(this);
        }
    }
}
