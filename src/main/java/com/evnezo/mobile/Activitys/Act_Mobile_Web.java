/*
 * Loads the URL from its intent extra into a WebView and reports a screen view to the analytics
 * Tracker each time the activity resumes. getScreenName supplies the reported name, so a subclass
 * such as Act_Home reports under its own name by overriding it.
 */
package com.evnezo.mobile.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnezo.mobile.Const;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;

/**
 * Shows the mobile web page given under Const.MOBILE_URL_DATA_KEY; links open inside. Back
 * finishes it. Act_Home extends it.
 */
public class Act_Mobile_Web extends AppCompatActivity {

    protected WebView webView;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Obtain the shared Tracker instance.
        mTracker = ((My_Application) getApplication()).getDefaultTracker();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, WebView hands clicked links to another app; with this client
        // they load in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Const.MOBILE_URL_DATA_KEY));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mTracker is set in onCreate, which always runs before onResume, so it is never null
        // here.
        mTracker.setScreenName(getScreenName());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected String getScreenName() {
        return "Mobile_Web";
    }
}
