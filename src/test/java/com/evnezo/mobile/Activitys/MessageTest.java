/*
 * Checks the push-message screen, which shows the message in a dialog with its HTML content
 * reduced to plain text, and checks that either button finishes the screen. openAndClick opens the
 * screen with a fixed message and presses one button. The detail button reports a view count to
 * the mock server and opens the web screen on the message URL. The close button cancels the
 * notification and starts nothing.
 */
package com.evnezo.mobile.Activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evnezo.mobile.Const;
import com.evnezo.mobile.GCM.PushMessage_Bean;
import com.evnezo.mobile.Handler.Handler_Push_Intro;
import com.evnezo.mobile.TestSupport;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    private void openAndClick(int button) {
        // This static field gets an intro activity that is only constructed, not created, before
        // the message screen starts.
        Handler_Push_Intro.activity = Robolectric.buildActivity(Act_Intro.class).get();
        PushMessage_Bean pm = new PushMessage_Bean();
        pm.setUid("U7");
        pm.setTitle("Sale");
        pm.setContent("<b>Today</b> only");
        pm.setContent_url("http://m.app-host.example/sale");
        Act_Message act = Robolectric.buildActivity(Act_Message.class,
                new Intent().putExtra("key_notification_message", pm)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sale", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The bold tags in the content are dropped, so the dialog shows plain text.
        assertEquals("Today only", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs work posted by the click before checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void dialogShowsMessageCountsViewAndDetailOpensPage() throws Exception {
        server = TestSupport.server(Collections.singletonMap("/push/view_count.html", "1"));
        openAndClick(DialogInterface.BUTTON_POSITIVE);
        // Matching the trailing space before the protocol proves the uid value is exactly U7.
        // takeRequest waits up to 10 seconds, since the request may arrive after the click
        // returns.
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getRequestLine().contains("/push/view_count.html?uid=U7 "));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_Mobile_Web.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.app-host.example/sale", next.getStringExtra(Const.MOBILE_URL_DATA_KEY));
    }

    @Test
    public void closeCancelsNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted under id 1200 beforehand; the close button must remove it.
        nm.notify(1200, new Notification());
        openAndClick(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(nm).getNotification(1200));
        // Closing starts no activity, unlike the detail button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
