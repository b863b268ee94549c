/*
 * The font is read from assets on the first construction and kept in a static field, so later
 * instances reuse that Typeface instead of reading the file again.
 */
package com.nornetec.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the Montserrat typeface of assets/Montserrat-Regular.ttf (loaded once).
 */
public class MontSerratTextView extends AppCompatTextView {

    private static Typeface montserrat;

    public MontSerratTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (montserrat == null)
            montserrat = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        setTypeface(montserrat);
    }
}
