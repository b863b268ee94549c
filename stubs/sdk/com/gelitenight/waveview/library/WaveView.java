/*
 * Stand-in for the WaveView library view, which no registry here serves: a view that fills its
 * lower part with a sine wave. WaveHelper animates waveShiftRatio, waterLevelRatio and
 * amplitudeRatio through their setters.
 */
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    /** The wave is drawn in the front colour; the behind colour is not drawn. */
    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        wavePaint.setColor(frontWaveColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (showWave && width > 0 && height > 0) {
            float level = height * (1f - waterLevelRatio);
            float amplitude = height * amplitudeRatio;
            path.reset();
            path.moveTo(0, height);
            for (int x = 0; x <= width; x++) {
                double angle = 2 * Math.PI * ((double) x / width + waveShiftRatio);
                path.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
            }
            path.lineTo(width, height);
            path.close();
            // The wave fills the whole lower part of the view whatever shapeType is set, unlike
            // the WaveView library, which draws it only inside the circle or square.
            canvas.drawPath(path, wavePaint);
        }
        if (borderPaint.getStrokeWidth() > 0) {
            if (shapeType == ShapeType.SQUARE) {
                canvas.drawRect(0, 0, width, height, borderPaint);
            } else {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, borderPaint);
            }
        }
    }
}
