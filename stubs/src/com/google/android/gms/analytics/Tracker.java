// Stand-in for Google Play services analytics (not served by any registry here): sends nothing
// anywhere; it logs the screen name of each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit + " screen " + screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
