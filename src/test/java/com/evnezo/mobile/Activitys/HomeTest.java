/*
 * Checks the home activity when it is launched with the home URL extra. It loads that URL in its
 * web view, starts the registration service, and routes a settings menu item and a push-message
 * extra to their screens. Back moves through web history and closes the app on the first page.
 * Each test builds the activity from the shared home() intent. Started activities and services are
 * popped from the application shadow in the order they were started.
 */
package com.evnezo.mobile.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.evnezo.mobile.Const;
import com.evnezo.mobile.GCM.GCMPreferences;
import com.evnezo.mobile.GCM.GCMRegistrationIntentService;
import com.evnezo.mobile.GCM.PushMessage_Bean;
import com.evnezo.mobile.R;
import com.evnezo.mobile.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * This is the launch intent shared by every test. The push test adds its message extra onto a
     * fresh copy.
     */
    private static Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), Act_Home.class)
                .putExtra(Const.MOBILE_URL_DATA_KEY, Const.HOME_URL);
    }

    @Test
    public void showsHomeUrlStartsRegistrationAndMenuOpensSettings() {
        Act_Home activity = Robolectric.buildActivity(Act_Home.class, home()).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(Const.HOME_URL, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // getNextStartedService pops the recorded queue, so the registration service must be the
        // first service started during setup.
        assertEquals(GCMRegistrationIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Runs queued main-thread work first, so the toolbar menu is read only after setup has
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id was found and
        // performed.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_setting, 0));
        assertEquals(Act_Setting.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageInExtrasOpensMessageScreen() {
        PushMessage_Bean message = new PushMessage_Bean();
        message.setTitle("title");
        message.setContent("content");
        // Setup alone is enough: the message screen is started during launch, with no user action.
        Robolectric.buildActivity(Act_Home.class, home().putExtra(GCMPreferences.KEY_NOTIFICATION_MESSAGE, message)).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_Message.class.getName(), next.getComponent().getClassName());
        // The message reaches the next screen as a Parcelable extra under the same key, with its
        // content intact.
        PushMessage_Bean sent = next.getParcelableExtra(GCMPreferences.KEY_NOTIFICATION_MESSAGE);
        assertEquals("content", sent.getContent());
    }

    @Test
    public void backGoesBackInHistoryThenClosesAppOnFirstPage() throws Exception {
        // The process is put in the background before launch, so the close path at the end can let
        // its killer thread finish.
        TestSupport.sendProcessToBackground();
        Act_Home activity = Robolectric.buildActivity(Act_Home.class, home()).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Forcing canGoBack sends back down the history branch. The shadow counts each goBack
        // call.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, webView.getGoBackInvocations());
        webView.setCanGoBack(false);
        // With no history left, back finishes the activity instead of navigating.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the process killer sees the background process and ends
        TestSupport.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("Process Killer")));
    }
}
