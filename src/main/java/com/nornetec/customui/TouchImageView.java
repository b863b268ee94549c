/*
 * Every touch event goes to both a scale detector and a gesture detector. Pinches and double taps
 * call zoomBy, drags post-translate the shared matrix, and zoom tracks the current factor relative
 * to the fitted image. At factor 1 the view uses the scale type it was inflated with; above 1 it
 * draws through the matrix.
 */
package com.nornetec.customui;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms: pinch scales between 1x and 4x of the fitted image, a drag pans the
 * zoomed image, and a double tap zooms to 2x at the tap or back to the fitted image.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * The scale type from the layout, restored whenever zoom returns to 1.
     */
    private final ScaleType fitType;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Matrix matrix = new Matrix();
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, this resets to the fitted image; at 1 it zooms to 2x about the
                // tap point.
                if (zoom > 1f) {
                    zoom = 1f;
                    setScaleType(fitType);
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // Scroll distances are old position minus new, so negating them moves the
                    // image with the finger. At zoom 1, drags are ignored.
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        if (zoom == 1f) {
            // The first zoom step copies the fitted transform the scale type produced, so scaling
            // builds on the image as it is shown.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Zoom is clamped to 1..4. At zoom 3 a factor of 2 gives 4 and a post-scale of 4/3 about
        // the focus. At 1.2 a factor of 0.5 gives 1 and a post-scale of 1/1.2.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        // Back at 1, the fitted layout replaces the matrix and any pan is discarded.
        if (zoom == 1f) setScaleType(fitType);
        else setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture, which both detectors
        // need.
        return true;
    }
}
