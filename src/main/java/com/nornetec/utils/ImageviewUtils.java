/*
 * A smaller set of static view helpers: tint a TextView's compound drawables, run a one-off scale
 * pulse, size a view to the display with a background resource, and load images with Picasso. Both
 * loaders make a single request bounded to 1280x960 by onlyScaleDown and centerInside, with no
 * cache-first step and no retry.
 */
package com.nornetec.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ImageviewUtils {

    /**
     * color is a color resource ID. Each non-null compound drawable is recolored with SRC_IN,
     * which keeps its alpha.
     */
    public static void SetTextViewDrawableColor(Context mContext, TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Grows from the current scale to 1.2 over 310 ms, then reverses once, 620 ms in total.
     */
    public static void setAnimationPulse(ImageView to_set) {
        final PropertyValuesHolder pvhX;
        final PropertyValuesHolder pvhY;
        final ObjectAnimator animation;
        //Animate image
        pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        animation = ObjectAnimator.ofPropertyValuesHolder(to_set, pvhX, pvhY);
        animation.setDuration(310);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.start();
    }

    /**
     * The minimum size comes from the display's pixel metrics. img is set as the background, so it
     * stretches to the view's bounds.
     */
    public static void setImageDevice(Activity mainActivity, ImageView iv_main, int img) {
        // device height and width
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screen_height = outMetrics.heightPixels;
        int screen_width = outMetrics.widthPixels;
        iv_main.setMinimumHeight(screen_height);
        iv_main.setMinimumWidth(screen_width);
        iv_main.setBackgroundResource(img);
    }

    /**
     * Returns early on a null view or an empty path. A 1600x1200 image is reduced to 1280x960, and
     * a smaller one is left alone.
     */
    public static void loadImage(final ImageView imageView, final String path) {
        if (imageView == null || TextUtils.isEmpty(path))
            return;

        Picasso.with(imageView.getContext())
                .load(path)
                .placeholder(android.R.color.transparent)
                .resize(1280, 960)
                .onlyScaleDown()
                .centerInside()
                .into(imageView);
    }

    /**
     * path is a drawable resource ID. There is no null check, so imageView must be non-null.
     */
    public static void loadDrawableImage(final ImageView imageView, final int path) {
        Picasso.with(imageView.getContext())
                .load(path)
                .placeholder(android.R.color.transparent)
                .resize(1280, 960)
                .onlyScaleDown()
                .centerInside()
                .into(imageView);
    }
}
