/*
 * Checks that closeApp deletes cache files older than a few days, including those in
 * subdirectories, keeps newer files and the directory itself, clears the running flag and finishes
 * the given activity.
 */
package com.evnezo.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloseAppTest {

    /**
     * Creates the file and its parent folders, then back-dates its modified time by whole days;
     * for example, 4 days is 4 * 86,400,000 = 345,600,000 ms. The long literal keeps the product
     * from overflowing int.
     */
    private static File file(File dir, String name, int daysOld) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        f.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
        return f;
    }

    @Test
    public void closeAppPrunesOldCacheAndFinishes() throws Exception {
        My_Application app = (My_Application) RuntimeEnvironment.getApplication();
        File cache = app.getCacheDir(), sub = new File(cache, "sub");
        File[] old = {file(cache, "old", 4), file(sub, "old", 4)};
        File[] kept = {file(cache, "new", 2), file(sub, "new", 2)};
        // The subdirectory is back-dated after its files are created. Its own age must not get it
        // deleted; only its old file goes.
        sub.setLastModified(System.currentTimeMillis() - 5 * 86400000L);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        My_Application.setAppRunning(true);
        // The process is put in the background before closeApp, so the process-ending step it
        // starts can finish.
        TestSupport.sendProcessToBackground();
        app.closeApp(act);
        for (File f : old) assertFalse(f.exists());
        for (File f : kept) assertTrue(f.exists());
        assertTrue(sub.isDirectory());
        assertFalse(My_Application.isAppRunning());
        assertTrue(act.isFinishing());
    }
}
