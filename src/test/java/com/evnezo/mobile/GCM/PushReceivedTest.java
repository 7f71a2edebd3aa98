/*
 * Feeds a GCM receive intent to the listener service, then checks the notification it posts and
 * the message it hands on. receive sets the running flag, clears notifications, starts the service
 * and waits for the notification. While the app runs, the service starts the message screen
 * directly; otherwise the notification's content intent targets the intro screen. The parcel test
 * writes a bean, reads it back and writes it again to compare the bytes.
 */
package com.evnezo.mobile.GCM;

import static com.evnezo.mobile.GCM.GCMPreferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.evnezo.mobile.Activitys.Act_Intro;
import com.evnezo.mobile.Activitys.Act_Message;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.TestSupport;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest {

    private final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    private Notification receive(boolean running, String bigImageUrl) throws Exception {
        My_Application.setAppRunning(running);
        // Clears earlier notifications, so the wait below sees only this push's notification under
        // the shared id.
        nm.cancelAll();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "s")
                .putExtra(KEY_GCM_MSG_TYPE, "t").putExtra(KEY_GCM_MSG_UID, "U1").putExtra(KEY_GCM_MSG_TOPIC, "o")
                .putExtra(KEY_GCM_MSG_TITLE, "Title").putExtra(KEY_GCM_MSG_CONTENT, "<b>Body</b>")
                .putExtra(KEY_GCM_MSG_CONTENT_URL, "http://x/p").putExtra(KEY_GCM_MSG_CONTENT_IMAGE_URL, "http://x/i")
                .putExtra(KEY_GCM_MSG_BIG_IMAGE_URL, bigImageUrl);
        Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> shadowOf(nm).getNotification(NOTIFICATION_ID) != null);
        Notification n = shadowOf(nm).getNotification(NOTIFICATION_ID);
        // The notification text has the bold tags stripped, while the passed bean keeps the raw
        // HTML, as the uid line below shows.
        assertEquals("Title Body", n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // A running app starts an activity at once. Otherwise the intent is read from the
        // notification's pending intent.
        Intent open = running ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : shadowOf(n.contentIntent).getSavedIntent();
        assertEquals((running ? Act_Message.class : Act_Intro.class).getName(), open.getComponent().getClassName());
        // The class loader lets the bean be unmarshalled from the intent extras.
        open.setExtrasClassLoader(PushMessage_Bean.class.getClassLoader());
        PushMessage_Bean pm = open.getParcelableExtra(KEY_NOTIFICATION_MESSAGE);
        assertEquals("U1 Title <b>Body</b> http://x/p", String.join(" ", pm.getUid(), pm.getTitle(), pm.getContent(), pm.getContent_url()));
        return n;
    }

    @Test
    public void pushOpensMessageWhileRunningElseNotificationWithBigImageOpensIntro() throws Exception {
        // An empty big-image URL adds no picture to the notification.
        assertNull(receive(true, "").extras.get(Notification.EXTRA_PICTURE));

        byte[] bmp = new byte[58]; // 1x1 BMP, ASCII only so it survives a String body
        bmp[0] = 'B'; bmp[1] = 'M'; bmp[2] = 58; bmp[10] = 54; bmp[14] = 40; bmp[18] = 1; bmp[22] = 1; bmp[26] = 1; bmp[28] = 24;
        // ISO-8859-1 maps each byte to one char, so the served body carries these bytes unchanged.
        server = TestSupport.server(Collections.singletonMap("/big.bmp", new String(bmp, "ISO-8859-1")));
        Notification n = receive(false, "http://img.example/big.bmp");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A width of 1 shows the image was downloaded and decoded into the notification.
        assertEquals(1, ((Bitmap) n.extras.get(Notification.EXTRA_PICTURE)).getWidth());
        // This notification is posted at maximum priority.
        assertEquals(Notification.PRIORITY_MAX, n.priority);
    }

    @Test
    public void messageSurvivesParcel() {
        PushMessage_Bean pm = new PushMessage_Bean();
        pm.setType("t"); pm.setUid("u"); pm.setTopic("o"); pm.setTitle("i");
        pm.setContent("c"); pm.setContent_url("l"); pm.setContent_image_url("m"); pm.setBig_image_url("b");
        Parcel p = Parcel.obtain(), q = Parcel.obtain();
        pm.writeToParcel(p, 0);
        // Rewinds the parcel so reading starts at the first written value.
        p.setDataPosition(0);
        PushMessage_Bean copy = PushMessage_Bean.CREATOR.createFromParcel(p);
        assertEquals("u o i c l b", String.join(" ", copy.getUid(), copy.getTopic(), copy.getTitle(),
                copy.getContent(), copy.getContent_url(), copy.getBig_image_url()));
        copy.writeToParcel(q, 0); // type and content_image_url have no getter
        // Comparing the marshalled bytes also covers the fields without getters; equal bytes show
        // that all eight were read back in order.
        assertArrayEquals(p.marshall(), q.marshall());
    }
}
