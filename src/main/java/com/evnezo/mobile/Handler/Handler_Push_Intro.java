/*
 * Forwards every message it receives to the statically held intro activity's handleActivityResult
 * with the request code fixed at construction, ignoring the message contents.
 */
package com.evnezo.mobile.Handler;

import android.os.Handler;
import android.os.Message;

import com.evnezo.mobile.Activitys.Act_Intro;

public class Handler_Push_Intro extends Handler{
    /**
     * Must be assigned before any message arrives, or handleMessage throws on null.
     */
    public static Act_Intro activity;
    public int requestCode;

    public Handler_Push_Intro(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleActivityResult(requestCode);
    }
}
