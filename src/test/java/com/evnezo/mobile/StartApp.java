/*
 * Drives the app in Robolectric from its launch intent. It prints each activity's visible text,
 * each newly shown dialog and each started service, and stops once nothing new has happened for
 * three seconds. Unless the server property is "off", start first launches AppServer as a child
 * process on a free port and points the JVM's HTTP proxy settings at that port, so the app's plain
 * HTTP requests reach it. The loop advances the main looper, then hands started activities to show
 * and runs started IntentServices directly. show sets up each activity and passes its window's
 * view tree to texts, which walks it depth first.
 */
package com.evnezo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric as the launcher does, against stubs/server/AppServer.java
 * reached through the JVM's proxy setting, and prints what each screen shows until the app waits
 * for the user. Not a test (surefire's default includes skip it):
 *   mvn -B test -Dtest=StartApp [-Dversion=1.1] [-Dserver=off]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; the socket is closed right away so the child
        // server can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = null;
        // Any value but "off", including none, starts the server; with "off" the proxy still
        // points at the chosen port, where this method starts nothing.
        if (!"off".equals(System.getProperty("server"))) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Runs the single source file with this JVM's own java launcher; the argument order
            // (version, then port) matches AppServer's main.
            server = new ProcessBuilder(java, "stubs/server/AppServer.java", System.getProperty("version", "1.0"), String.valueOf(port))
                    .redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Waits for the server's first output line, which its main prints only after binding,
            // so the app never starts before the server listens.
            System.out.println("[server] " + out.readLine());
            // Drains the rest of the merged output and error stream on another thread, so the
            // child is not blocked by a full pipe.
            new Thread(() -> out.lines().forEach(line -> System.out.println("[server] " + line))).start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            show(launch);
            Set<Dialog> seen = new HashSet<>();
            // quietSince is reset whenever an activity, service or new dialog appears; the loop
            // ends after 3000 ms with none.
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 3000) {
                // Each pass advances 100 ms of looper time and sleeps 50 ms of real time, so
                // background threads can post their results.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (next != null) {
                    show(next);
                } else if (service != null) {
                    System.out.println("[app] service " + service.getComponent().getShortClassName());
                    // Builds and creates the service, then calls onStartCommand itself with flags
                    // 0 and start id 1.
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(IntentService.class), service).create().get().onStartCommand(service, 0, 1);
                } else {
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        // seen.add is false for a dialog printed on an earlier pass, so each
                        // dialog is printed once while it stays up.
                        if (dialog.isShowing() && seen.add(dialog)) {
                            System.out.println("[app] dialog");
                            texts(dialog.getWindow().getDecorView());
                            quietSince = System.currentTimeMillis();
                        }
                    }
                    // Skips the reset below, so a pass that finds only dialogs already seen counts
                    // as quiet.
                    continue;
                }
                quietSince = System.currentTimeMillis();
            }
            System.out.println("[app] waiting for the user");
        } finally {
            // Runs even when the app throws, so the child server does not outlive the run.
            if (server != null) server.destroy();
        }
    }

    private static void show(Intent intent) throws Exception {
        System.out.println("[app] activity " + intent.getComponent().getShortClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // layout exists before texts reads it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // Checked before ViewGroup because WebView is itself a ViewGroup; only the last URL it
        // loaded is printed, not its children.
        if (view instanceof WebView) {
            System.out.println("[app]   web " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[app]   " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
