/*
 * Text view that paints a filled circle with an outer ring behind its text. Colors and ring width
 * come only from the setters; until they are called, both colors are 0, so nothing visible is
 * painted.
 */
package com.nornetec.commonclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularTextView extends AppCompatTextView {

    int strokeColor;
    int solidColor;
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CircularTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Paint circlePaint = new Paint();
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokeCirclePaint = new Paint();
        strokeCirclePaint.setColor(strokeColor);
        strokeCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = getHeight();
        int w = getWidth();

        // The larger side becomes the diameter, so a 120x80 view gets diameter 120 and radius 60.
        // Integer division rounds odd sizes down, so 101 gives radius 50.
        int diameter = ((h > w) ? h : w);
        int radius = diameter/2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        canvas.drawCircle(radius, radius, radius, strokeCirclePaint);    // Stroke
        // Drawn over the stroke circle and smaller by strokeWidth, so a ring strokeWidth pixels
        // wide stays visible around the fill.
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);   // Fill
        super.draw(canvas);
    }

    /**
     * Converts dp to pixels with the display density; for example, 2 dp at density 3.0 gives 6 px.
     */
    public void setStrokeWidth(int dp){
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp*scale;
    }

    public void setStrokeColor(String color){
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color){
        solidColor = Color.parseColor(color);
    }
}
