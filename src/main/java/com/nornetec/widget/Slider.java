/*
 * Maps a value range min..max onto the seek bar's zero-based progress by keeping min as an offset,
 * so the bar itself holds max − min. setValue converts a value into progress without telling the
 * listener, which hears progress + min only when a touch ends. For example, min 10 and max 50 give
 * a bar of 40, setValue(25) sets progress 15, and letting go there reports 25.
 */
package com.nornetec.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar between min and max. setValue moves it quietly; the listener hears only where the
 * user lets go of it.
 */
public class Slider extends AppCompatSeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private int min;
    private OnValueChangedListener onValueChangedListener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onValueChangedListener != null)
                    onValueChangedListener.onValueChanged(getProgress() + min);
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setMin(int min) {
        // Reads the current upper bound before min changes, so moving min keeps max where it was.
        int max = getMax() + this.min;
        this.min = min;
        super.setMax(max - min);
    }

    public void setMax(int max) {
        super.setMax(max - min);
    }

    public void setValue(int value) {
        setProgress(value - min);
    }
}
