// Stand-in for Google Play services GCM (not served by any registry here): the push service is
// not rebuilt; a subscription is only logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {

    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        Log.i("GcmPubSub", "subscribe " + topic + " token " + token);
    }
}
