/*
 * Each onDraw picks the lit dot from the uptime clock and draws the three dots evenly across the
 * width. While the view is shown, it queues the next frame 300ms later.
 */
package com.nornetec.customui.blinkprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up one after another while the view is shown (a loading hint).
 */
public class BlinkingLoader extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlinkingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 3f;
        // The index steps every 300ms and wraps at 3: uptime 1000 gives 3 % 3 = 0, and uptime 1400
        // gives 4 % 3 = 1.
        int lit = (int) (SystemClock.uptimeMillis() / STEP_MS % DOTS);
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == lit ? 255 : 80);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
        // Once the view is hidden no further frame is queued, and the loop resumes only when the
        // view is drawn again.
        if (isShown()) postInvalidateDelayed(STEP_MS);
    }
}
