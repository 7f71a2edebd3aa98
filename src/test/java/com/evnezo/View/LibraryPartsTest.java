/*
 * Exercises two library pieces under Robolectric: a time-picker dialog fragment that reports the
 * chosen time back to its hosting activity, and a semicircle spinner indicator that draws one arc
 * and rotates its target view. The first test drives the fragment builder, runs the main looper so
 * the dialog exists, edits the picker and clicks the positive button. The second records the
 * single arc the indicator draws, then advances the looper clock to watch the repeating rotation.
 */
package com.evnezo.View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.evnezo.View.AVLoadingIndicator.indicator.SemiCircleSpinIndicator;
import com.evnezo.View.Material_Dialogs.fragment.TimePickerDialogFragment;
import com.evnezo.View.Material_Dialogs.iface.IDateDialogListener;
import com.nineoldandroids.animation.Animator;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * The host activity is also the date listener, so the fragment reports to it. The positive
     * callback keeps the request code and date for the assertions.
     */
    public static class Host extends FragmentActivity implements IDateDialogListener {
        int code;
        Date date;

        public void onPositiveButtonClicked(int c, Date d) { code = c; date = d; }

        public void onNegativeButtonClicked(int c, Date d) { }
    }

    @Test
    public void timePickerGivesPickedTimeInZone() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TimePickerDialogFragment.createBuilder(host, host.getSupportFragmentManager()).setDate(new Date(1577934240000L)) // 2020-01-02 17:04 at UTC+14
                .setTimeZone("Pacific/Kiritimati").set24hour(true).setPositiveButtonText("OK").setNegativeButtonText("Cancel")
                .setRequestCode(7).show();
        // The fragment is shown through the fragment manager asynchronously, so queued main-thread
        // work must run before the dialog can be looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found as the first child of the appcompat custom-view container, so this
        // lookup depends on that dialog layout.
        TimePicker tp = (TimePicker) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Hour 17 only appears if the start instant is shown in the configured zone rather than
        // the JVM's default zone.
        assertEquals(17, (int) tp.getCurrentHour());
        assertEquals(4, (int) tp.getCurrentMinute());
        assertTrue(tp.is24HourView());
        tp.setCurrentHour(21);
        tp.setCurrentMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, host.code);
        // The expected instant is the start plus 4 h 41 min: 1577934240000 + 16,860,000 ms =
        // 1577951100000. The picked hour and minute are applied to the same day in the same zone.
        assertEquals(new Date(1577951100000L), host.date); // 2020-01-02 21:45 there
    }

    @Test
    public void semiCircleDrawsArcAndSpinsTarget() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 50);
        SemiCircleSpinIndicator indicator = new SemiCircleSpinIndicator();
        indicator.setTarget(view);
        // The slots hold the oval, the start angle, the sweep and useCenter. The oval is copied so
        // that later changes to the passed object cannot alter what was recorded.
        final Object[] arc = new Object[4];
        indicator.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arc[0] = new RectF(oval); arc[1] = start; arc[2] = sweep; arc[3] = useCenter;
            }
        }, new Paint());
        // The oval covers the target's full 100x50 bounds. The arc starts at -60 degrees, sweeps
        // 120 degrees and is not joined to the centre.
        assertEquals(Arrays.asList(new RectF(0, 0, 100, 50), -60f, 120f, false), Arrays.asList(arc));

        // The animator must already be running when createAnimation returns; the test never starts
        // it.
        Animator animator = indicator.createAnimation().get(0);
        assertTrue(animator.isRunning());
        // After 150 ms the rotation only has to lie strictly between 0 and 180 degrees, so the
        // check does not depend on the exact interpolator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        float r = view.getRotation();
        assertTrue(r > 0 && r < 180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // repeats
        // The animation is still running after more than a second, at a new angle. Cancelling it
        // keeps the repeating animator from running on after this test.
        assertTrue(animator.isRunning() && view.getRotation() != r);
        animator.cancel();
    }
}
