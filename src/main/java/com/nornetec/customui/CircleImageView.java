/*
 * Each onDraw rebuilds a circle from the current size, draws the image clipped to it, and then
 * draws a ring along its edge without the clip. setBorderColor only changes the ring paint and
 * asks for a redraw.
 */
package com.nornetec.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView cut to the circle inside its bounds, with a 1dp ring in the border colour
 * (transparent until setBorderColor).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is one density unit in pixels, so 1dp: at density 2 the ring is 2px wide.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // The path is rebuilt on each pass so a size change takes effect. A 100x80 view gives
        // centre (50,40) and radius 40.
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is drawn after restore, so it is not clipped. Pulling the radius in by half the
        // stroke keeps it inside the circle: radius 40 with a 2px stroke draws at 39, covering 38
        // to 40.
        canvas.drawCircle(cx, cy, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
