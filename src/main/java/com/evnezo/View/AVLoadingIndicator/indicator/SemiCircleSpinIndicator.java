/*
 * Draws a 120-degree arc and spins the host view, so the arc reads as a rotating partial circle.
 * createAnimation starts its animator itself and returns it in a one-element list.
 */
package com.evnezo.View.AVLoadingIndicator.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

//================================================================================
//SemiCircleSpinIndicator Class
//================================================================================
public class SemiCircleSpinIndicator extends BaseIndicatorController {
    //================================================================================
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The arc uses the controller's full width and height. A start of -60 with a sweep of 120
        // covers -60 to 60 degrees, centred on the 3 o'clock direction. Passing false for
        // useCenter keeps it an open arc, not a wedge.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawArc(rectF, -60, 120, false, paint);
    }
    //================================================================================
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // Rotation passes 0, 180 and 360 degrees within one 600 ms cycle. Ending at 360, which
        // looks the same as 0, lets each infinite repeat join without a jump.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
    //================================================================================
}
//================================================================================
