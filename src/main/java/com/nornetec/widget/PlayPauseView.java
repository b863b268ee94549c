package com.nornetec.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The player's play/pause button: Play() shows the pause icon (it is playing), Pause() the play icon.
 */
public class PlayPauseView extends AppCompatImageView {

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Pause();
    }

    public void Play() {
        setImageResource(android.R.drawable.ic_media_pause);
    }

    public void Pause() {
        setImageResource(android.R.drawable.ic_media_play);
    }
}
