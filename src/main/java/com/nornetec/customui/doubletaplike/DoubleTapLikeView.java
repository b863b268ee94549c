/*
 * All touches go to one GestureDetector, whose callbacks forward to the OnTapListener given to
 * setOnTapListener. With no listener set, taps are still consumed but nothing happens.
 */
package com.nornetec.customui.doubletaplike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer over a card that tells a single tap (onTap) from a double tap (onDoubleTap, to like).
 */
public class DoubleTapLikeView extends FrameLayout {

    public interface OnTapListener {
        void onDoubleTap(View view);

        void onTap();
    }

    private OnTapListener onTapListener;
    private final GestureDetector gestureDetector;

    public DoubleTapLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view receives the
                // rest of the gesture. Without this no tap would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) onTapListener.onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onTapListener != null) onTapListener.onDoubleTap(DoubleTapLikeView.this);
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
