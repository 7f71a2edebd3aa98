/*
 * Robolectric tests that run UpdateChecker end to end against a MockWebServer from TestSupport.
 * check sets the installed versionName on the shadowed package info, puts the server's document
 * under PATH, starts the check and waits until one of the two callbacks fills the answer.
 */
package com.evnezo.UpdateChecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evnezo.mobile.TestSupport;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static final String PATH = "/app/mobile/hybrid_app_version.html";
    private static final String URL = "market://details?id=com.evnezo.mobile";

    private final Map<String, String> answers = new HashMap<String, String>();
    private MockWebServer server;
    private Activity activity;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void versionsCompareByEachDottedNumber() throws Exception {
        // Installed 1.9 against server 1.10: the first parts tie at 1, then 10 > 9, so the URL
        // comes back; the reverse case compares 9 < 10 and passes.
        assertEquals(URL, check("1.9", item("1.10")));
        assertEquals("pass", check("1.10", item("1.9")));
    }

    @Test
    public void unreadableOrMissingDocumentPassesTheUpdate() throws Exception {
        // Cut-off XML fails to parse, a document without the Item tag yields no element, and a
        // null answer leaves nothing readable; each is caught and ends as "pass".
        assertEquals("pass", check("1.0", "<Item><version>1.1"));
        assertEquals("pass", check("1.0", "<Other><version>1.1</version><url>" + URL + "</url></Other>"));
        assertEquals("pass", check("1.0", null));
    }

    private static String item(String version) {
        return "<Item><version>" + version + "</version><url>" + URL + "</url></Item>";
    }

    /** Runs the check with the installed version and the server's document (null: 404); "pass" or the update URL. */
    private String check(String installed, String document) throws Exception {
        // The server and activity are made once per test and reused, so later calls only change
        // the answers map and the versionName.
        if (server == null) {
            server = TestSupport.server(answers);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        answers.put(PATH, document);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = installed;
        // A one-element array, because the anonymous callback can only write through an
        // effectively final variable.
        final String[] answer = new String[1];
        new UpdateChecker(activity, new UpdateCheckerResult() {
            @Override
            public void returnUpdatable(String update_url) {
                answer[0] = update_url;
            }

            @Override
            public void returnPassUpdate() {
                answer[0] = "pass";
            }
        });
        UpdateChecker.startUpdateCheck("http://m.portal.example" + PATH, "Item");
        TestSupport.waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
