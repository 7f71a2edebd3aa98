/*
 * Starts the registration service the way the home screen does, then checks what it does with the
 * instance-ID token. It posts the device id, token and push status to the register path. On an
 * accepted answer it stores the token, the app version and a sent flag, then sends a local
 * completion broadcast. A refused answer is retried, leaves the token unstored and writes the sent
 * flag as false.
 */
package com.evnezo.mobile.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.TestSupport;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void registersTokenWithServerStoresItAndBroadcastsCompletion() throws Exception {
        server = TestSupport.server(Collections.singletonMap("/app/mobile/device_register.html", "1"));
        Context app = RuntimeEnvironment.getApplication();
        My_Application.setDEVICE_ID("dev-1");
        // A stored Y should appear in the request as push_status=enable.
        GCMPreferences.save_Push_Allow_State_Preferences(Robolectric.buildActivity(Activity.class).get(), "Y");
        final AtomicBoolean complete = new AtomicBoolean();
        // The local receiver sets the flag the test waits on; without it, the test could assert
        // before the worker thread finishes.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete.set(true);
            }
        }, new IntentFilter(GCMPreferences.REGISTRATION_COMPLETE));

        // as Act_Home starts it: IntentService hands the intent to its worker thread
        Intent intent = new Intent(app, GCMRegistrationIntentService.class);
        Robolectric.buildService(GCMRegistrationIntentService.class, intent).create().startCommand(0, 1);
        TestSupport.waitUntil(complete::get);

        // Fetching the token again should give the same value the service sent and stored.
        String token = com.google.android.gms.iid.InstanceID.getInstance(app).getToken(GCMPreferences.SENDER_ID, com.google.android.gms.gcm.GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        RecordedRequest request = server.takeRequest();
        assertEquals("/app/mobile/device_register.html", TestSupport.path(request));
        // Wrapping the body in ampersands lets each contains check match whole key=value pairs
        // wherever they sit. device_id and reg_id must be adjacent, in that order.
        String body = "&" + request.getBody().readString(Charset.forName("EUC-KR")) + "&";
        assertTrue(body, body.contains("&device_id=dev-1&reg_id=" + token + "&"));
        assertTrue(body, body.contains("&push_status=enable&"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(token, prefs.getString(GCMPreferences.PROPERTY_REG_ID, null));
        // The stored app version must be 1.
        assertEquals(1, prefs.getInt(GCMPreferences.PROPERTY_APP_VERSION, 0));
        assertTrue(prefs.getBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void refusedRegistrationIsRetriedAndNotMarkedSent() throws Exception {
        server = TestSupport.server(Collections.singletonMap("/app/mobile/device_register.html", "0"));
        Context app = RuntimeEnvironment.getApplication();
        My_Application.setDEVICE_ID("dev-1");
        Intent intent = new Intent(app, GCMRegistrationIntentService.class);
        Robolectric.buildService(GCMRegistrationIntentService.class, intent).create().startCommand(0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The sent flag is only written once the attempts are over, so waiting for the key means
        // the service has finished.
        TestSupport.waitUntil(() -> prefs.contains(GCMPreferences.SENT_TOKEN_TO_SERVER));
        assertFalse(prefs.getBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, true));
        // Three requests in all reached the server before the service gave up.
        assertEquals(3, server.getRequestCount());
        // A refused registration stores no token.
        assertNull(prefs.getString(GCMPreferences.PROPERTY_REG_ID, null));
    }
}
