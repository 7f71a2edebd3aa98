/*
 * Drives the launch screen against a mock HTTP server whose per-path answers come from
 * TestSupport.serverAnswering. It covers each way the launch checks can end: opening home, a
 * server-down or no-network dialog, an update dialog, back pressed mid-check, and saving the push
 * state. The checks finish off the test thread, so every outcome is awaited with
 * TestSupport.waitUntil rather than asserted right after setup. dialogAfter and title read the
 * newest Robolectric dialog, and tearDown shuts the server after each test.
 */
package com.evnezo.mobile.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evnezo.mobile.Const;
import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.My_Application;
import com.evnezo.mobile.R;
import com.evnezo.mobile.TestSupport;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Each test assigns the server. The null check lets tearDown run even when a test fails before
     * creating it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Shut down after every test, so the next test starts its own server.
        if (server != null) server.shutdown();
    }

    @Test
    public void launchOpensHomeWithHomeUrlAndKeepsDeviceId() throws Exception {
        // The argument becomes the push-status answer: pushStatusFromServerIsSavedAtLaunch shows
        // disable stored as N and enable as Y.
        server = TestSupport.server(TestSupport.serverAnswering("enable"));
        Robolectric.buildActivity(Act_Intro.class).setup();
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity pops the intent,
        // so it can be read only once.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Act_Home.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Const.HOME_URL, next[0].getStringExtra(Const.MOBILE_URL_DATA_KEY));

        String deviceId = My_Application.getDEVICE_ID();
        assertNotNull(deviceId);
        // The id is cleared in memory only. The next launch must bring back the same value, not
        // leave it null or replace it.
        My_Application.setDEVICE_ID(null);
        Robolectric.buildActivity(Act_Intro.class).setup();
        assertEquals(deviceId, My_Application.getDEVICE_ID());
    }

    @Test
    public void serverDownAndNoNetworkShowTheirDialogsAndCloseTheApp() throws Exception {
        Map<String, String> answers = TestSupport.serverAnswering("enable");
        // Answering the server check with maintenance instead of check_server makes launch show
        // the server error dialog.
        answers.put("/app/check_server.html", "maintenance");
        server = TestSupport.server(answers);
        Act_Intro intro = Robolectric.buildActivity(Act_Intro.class).setup().get();
        AlertDialog dialog = dialogAfter(null);
        assertEquals("서버 연결 오류", title(dialog));
        assertEquals("종료하기", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The process is put in the background before the close button is pressed, so the
        // app-closing path can end.
        TestSupport.sendProcessToBackground();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(intro.isFinishing());

        // The server check answer is restored, so this time only the network check can fail.
        answers.put("/app/check_server.html", "check_server");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network type checked here is reported disconnected, so the second launch fails its
        // network check.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Robolectric.buildActivity(Act_Intro.class).setup();
        // Passing the first dialog makes dialogAfter wait for a new one, not return the server
        // error dialog again.
        assertEquals("네트워크 연결 오류", title(dialogAfter(dialog)));
    }

    @Test
    public void backDuringChecksClosesWithoutDialogOrMainPage() throws Exception {
        Map<String, String> answers = TestSupport.serverAnswering("enable");
        server = TestSupport.server(answers);
        TestSupport.sendProcessToBackground();
        // back while the main page waits its half second
        Act_Intro intro = Robolectric.buildActivity(Act_Intro.class).setup().get();
        // Once the push state is stored, the checks have answered. The 200 ms sleep then lands
        // inside the half-second wait before the main page, and idling runs whatever was posted.
        TestSupport.waitUntil(() -> "Y".equals(GCMPreferences.load_Push_Allow_State_Preferences(intro)));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Back must cancel the pending main-page start; the null checks at the end confirm that
        // nothing was started.
        intro.onBackPressed();
        assertTrue(intro.isFinishing());

        // back while the server is checked, then while a newer version is checked
        AtomicBoolean answered = TestSupport.answerLate(server, answers);
        Robolectric.buildActivity(Act_Intro.class).setup().get().onBackPressed();
        TestSupport.waitUntil(answered::get);
        // Version 1.1 is above the 1.0 the settings screen shows, so this launch goes on to the
        // update check.
        answers.put("/app/mobile/hybrid_app_version.html", "<Item><version>1.1</version><url>market://x</url></Item>");
        int before = server.getRequestCount();
        Act_Intro again = Robolectric.buildActivity(Act_Intro.class).setup().get();
        // Two new requests, the server check and then the version check, mean the version check is
        // in flight when back is pressed.
        TestSupport.waitUntil(() -> server.getRequestCount() == before + 2);
        again.onBackPressed();
        // A fixed two-second window gives late callbacks from all three launches time to act
        // before the null checks.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersUpdateThatOpensTheStoreAndClosesTheApp() throws Exception {
        Map<String, String> answers = TestSupport.serverAnswering("enable");
        // A version newer than the installed one takes the update path, and its url becomes the
        // store link.
        answers.put("/app/mobile/hybrid_app_version.html", "<Item><version>1.1</version><url>market://details?id=com.evnezo.mobile</url></Item>");
        server = TestSupport.server(answers);
        Act_Intro intro = Robolectric.buildActivity(Act_Intro.class).setup().get();
        AlertDialog dialog = dialogAfter(null);
        assertEquals("업데이트 안내", title(dialog));
        assertEquals("업데이트", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The process is put in the background before the click, so the close that follows opening
        // the store can end.
        TestSupport.sendProcessToBackground();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The update button opens the version answer's url with ACTION_VIEW and then finishes the
        // intro.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=com.evnezo.mobile", next.getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void pushStatusFromServerIsSavedAtLaunch() throws Exception {
        Map<String, String> answers = TestSupport.serverAnswering("disable");
        server = TestSupport.server(answers);
        // launchUntilHome waits for the home start, and the push state has been saved by then.
        launchUntilHome();
        assertEquals("N", GCMPreferences.load_Push_Allow_State_Preferences(RuntimeEnvironment.getApplication()));
        answers.put("/app/mobile/push_status_check.html", "enable");
        launchUntilHome();
        assertEquals("Y", GCMPreferences.load_Push_Allow_State_Preferences(RuntimeEnvironment.getApplication()));
    }

    /**
     * Pops the started activity, so the next launch's wait cannot see a stale intent.
     */
    private static void launchUntilHome() throws Exception {
        Robolectric.buildActivity(Act_Intro.class).setup();
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    /** Waits for a dialog other than previous to show. */
    private static AlertDialog dialogAfter(Dialog previous) throws Exception {
        // The isShowing check skips a dialog that has been created but is not yet visible. A null
        // previous accepts the first dialog shown.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        // The title view is looked up with the app's R.id.alertTitle.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
