/*
 * Callback receiving an integer code together with a URL string.
 */
package com.evnezo.mobile.Handler;

public interface IPushContentUrlPositiveListener {
    public void onPushContentUrlPositiveButtonClicked(int mCode, String mUrl);
}
