package com.evnezo.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: a server reached through the proxy setting, waiting on the app, process end. */
public final class TestSupport {

    /** Starts a server answering each path (query left off) with its body, 404 otherwise. */
    public static MockWebServer server(final Map<String, String> answers) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(answers, request);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Makes the server answer each path a second late; true once it has answered. */
    public static AtomicBoolean answerLate(MockWebServer server, final Map<String, String> answers) {
        final AtomicBoolean answered = new AtomicBoolean();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                Thread.sleep(1000);
                answered.set(true);
                return answer(answers, request);
            }
        });
        return answered;
    }

    /** The app's server answers by path, its body or 404. */
    private static MockResponse answer(Map<String, String> answers, RecordedRequest request) {
        String body = answers.get(path(request));
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    /** The path a proxied request asks for: its request line names the whole URL. */
    public static String path(RecordedRequest request) {
        return HttpUrl.get(request.getRequestLine().split(" ")[1]).encodedPath();
    }

    /** Runs the main looper (and its clock) while background work goes on, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Puts the app's process in the background, so the process killer of closeApp ends. */
    public static void sendProcessToBackground() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getApplicationInfo().processName;
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    public static Map<String, String> serverAnswering(String pushStatus) {
        Map<String, String> answers = new java.util.HashMap<String, String>();
        answers.put("/app/check_server.html", "check_server");
        answers.put("/app/mobile/hybrid_app_version.html", "<Item><version>1.0</version><url>market://details?id=com.evnezo.mobile</url></Item>");
        answers.put("/app/mobile/push_status_check.html", pushStatus);
        answers.put("/app/mobile/device_register.html", "1");
        return answers;
    }
}
