package com.evnezo.mobile.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnezo.mobile.Const;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.TestSupport;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void launchOpensHomeWithHomeUrlAndKeepsDeviceId() throws Exception {
        server = TestSupport.server(TestSupport.serverAnswering("enable"));
        Robolectric.buildActivity(Act_Intro.class).setup();
        final Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Act_Home.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Const.HOME_URL, next[0].getStringExtra(Const.MOBILE_URL_DATA_KEY));

        String deviceId = My_Application.getDEVICE_ID();
        assertNotNull(deviceId);
        My_Application.setDEVICE_ID(null);
        Robolectric.buildActivity(Act_Intro.class).setup();
        assertEquals(deviceId, My_Application.getDEVICE_ID());
    }
}
