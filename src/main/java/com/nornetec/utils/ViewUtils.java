package com.nornetec.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers shared by the screens and adapters.
 */
public class ViewUtils {

    private static final long FADE_MILLIS = 300;

    /** Sets the text, showing an empty text for null. */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text != null ? text : "");
        }
    }

    /** Shows the view and fades it in to full opacity. */
    public static void FadeIn(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_MILLIS);
    }

    /** Fades the view out to transparent, then hides it so it takes no clicks. */
    public static void FadeOut(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
