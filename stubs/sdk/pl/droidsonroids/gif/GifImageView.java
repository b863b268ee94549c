/*
 * Stand-in for android-gif-drawable's GifImageView, whose GIF decoder is an Android-only native
 * library that no JVM can load: a plain ImageView, so a GIF shows as a still image.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
