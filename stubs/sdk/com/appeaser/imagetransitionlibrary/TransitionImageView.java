/*
 * Stand-in for the imagetransitionlibrary's TransitionImageView, which no registry here serves:
 * a plain ImageView (the library's shape morph during shared-element transitions is not drawn).
 */
package com.appeaser.imagetransitionlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransitionImageView extends ImageView {

    public TransitionImageView(Context context) {
        super(context);
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
