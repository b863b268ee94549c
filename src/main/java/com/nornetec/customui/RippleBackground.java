/*
 * The constructor builds everything up front: three white oval views, each with scale and alpha
 * animators, all gathered into one AnimatorSet that plays them together. startRippleAnimation
 * shows the rings and starts the set, and stopRippleAnimation ends the set and hides the rings
 * again.
 */
package com.nornetec.customui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that can pulse: three circles behind its children grow and fade in turn while
 * the ripple animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;

    private final List<View> rippleViews = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, R.color.app_white));
            View ripple = new View(context);
            ripple.setBackground(circle);
            ripple.setVisibility(INVISIBLE);
            // The rings are inserted at indexes 0 to 2 while the layout has no children yet, so
            // children inflated afterwards are drawn on top of them.
            addView(ripple, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rippleViews.add(ripple);
            // Over one cycle each ring grows from 0.6 to full size while its alpha falls from 0.8
            // to 0.
            animators.add(pulse(ripple, "scaleX", 0.6f, 1f, i));
            animators.add(pulse(ripple, "scaleY", 0.6f, 1f, i));
            animators.add(pulse(ripple, "alpha", 0.8f, 0f, i));
        }
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator pulse(View view, String property, float from, float to, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(DURATION);
        // Indexes 0, 1 and 2 get delays of 0, 1000 and 2000 ms. This spaces the rings a third of
        // the 3000 ms cycle apart, so a new one starts every second.
        animator.setStartDelay(index * DURATION / RIPPLE_COUNT);
        return animator;
    }

    public void startRippleAnimation() {
        // Repeated calls while the set runs return here and leave the rings as they are.
        if (animatorSet.isRunning()) return;
        for (View ripple : rippleViews) ripple.setVisibility(VISIBLE);
        animatorSet.start();
    }

    public void stopRippleAnimation() {
        // end() moves the animators to their final values before the rings are hidden.
        animatorSet.end();
        for (View ripple : rippleViews) ripple.setVisibility(INVISIBLE);
    }
}
