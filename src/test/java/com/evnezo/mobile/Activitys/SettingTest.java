/*
 * Tests the settings screen's push switch against a mock server that answers the push-status
 * change path. launch seeds the stored state and the device id, then builds the screen. toggle
 * clicks the switch, waits for the stored state to change and returns the form body that was sent.
 * An answer of 1 accepts and stores the change; 0 refuses it with a toast and one flip back. A
 * screen destroyed before a late answer gets neither a flip back nor a toast.
 */
package com.evnezo.mobile.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * This is the only path the server answers in these tests.
     */
    private static final String CHANGE = "/app/mobile/push_status_change.html";
    private MockWebServer server;
    /**
     * The activity is kept so toggle can read its stored state.
     */
    private Act_Setting activity;
    /**
     * The controller is kept so a test can take the screen through pause, stop and destroy.
     */
    private ActivityController<Act_Setting> controller;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    /** Launches the screen with the stored push state against a server answering the change. */
    private SwitchCompat launch(String state, String answer) throws Exception {
        server = TestSupport.server(Collections.singletonMap(CHANGE, answer));
        My_Application.setDEVICE_ID("dev-1");
        controller = Robolectric.buildActivity(Act_Setting.class);
        // The state is saved through the uncreated activity before setup, so creating the screen
        // reads the seeded value.
        GCMPreferences.save_Push_Allow_State_Preferences(controller.get(), state);
        activity = controller.setup().get();
        return (SwitchCompat) activity.findViewById(R.id.switch_push);
    }

    private String toggle(SwitchCompat push, String stored) throws Exception {
        push.performClick();
        TestSupport.waitUntil(() -> stored.equals(GCMPreferences.load_Push_Allow_State_Preferences(activity)));
        // takeRequest blocks until a request arrives. Each toggle sends one change, so the
        // requests come in click order.
        RecordedRequest request = server.takeRequest();
        assertEquals(CHANGE, TestSupport.path(request));
        // The body is decoded as EUC-KR to compare it as text.
        return request.getBody().readString(Charset.forName("EUC-KR"));
    }

    @Test
    public void showsStoredStateAndVersionAndStoresAcceptedToggles() throws Exception {
        SwitchCompat push = launch("N", "1");
        assertFalse(push.isChecked());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.current_ver)).getText().toString());

        // Turning the switch on sends enable and off sends disable, with device_id before
        // push_status.
        assertEquals("device_id=dev-1&push_status=enable", toggle(push, "Y"));
        assertTrue(push.isChecked());
        assertEquals("device_id=dev-1&push_status=disable", toggle(push, "N"));
        assertFalse(push.isChecked());
    }

    @Test
    public void refusedToggleFlipsBackOnceWithToastAndStoresNothing() throws Exception {
        SwitchCompat push = launch("Y", "0");
        assertTrue(push.isChecked());
        // The click asks for disable, but the server refuses with 0.
        push.performClick();
        TestSupport.waitUntil(() -> "설정변경에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(push.isChecked());
        // a flip back that sent its own change would reach the server within this time
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        // Exactly one request shows that the flip back did not send a change of its own.
        assertEquals(1, server.getRequestCount());
        assertTrue(server.takeRequest().getBody().readString(Charset.forName("EUC-KR")).endsWith("push_status=disable"));
        // A refused change leaves the stored state at Y.
        assertEquals("Y", GCMPreferences.load_Push_Allow_State_Preferences(activity));
    }

    @Test
    public void leavingDuringAChangeNeitherFlipsBackNorToasts() throws Exception {
        SwitchCompat push = launch("N", "1");
        // The late answer leaves time to destroy the screen before the change is answered.
        AtomicBoolean answered = TestSupport.answerLate(server, Collections.singletonMap(CHANGE, "1"));
        push.performClick();
        controller.pause().stop().destroy();
        TestSupport.waitUntil(answered::get);
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        // The switch stays as clicked and no toast appears, since the answer arrives after
        // destroy.
        assertTrue(push.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }
}
