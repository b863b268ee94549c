/*
 * Full-screen dialog with a transparent window that shows a no-signal image (an animated GIF on
 * Lollipop and later) and a banner ad. onCreate sets up the window and views and starts the ad
 * request. show reports screenName through Utils.setFirebaseAndGA, and dismiss destroys the ad
 * view and releases the GIF drawable before closing.
 */
package com.nornetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nornetec.R;

import pl.droidsonroids.gif.GifImageView;

public class NoLivePreviewScreenDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private GifImageView iv_no_signal_tv;
    private AdView adView;
    /**
     * Screen name passed to the analytics call in show.
     */
    private String screenName = "No Broadcast Screen" ;

    public NoLivePreviewScreenDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.layout_no_live_preview);
        // The transparent background removes the default dialog frame. Calling setLayout after
        // setContentView stretches the window to fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initialiseViews();
        setListeners();
    }

    private void initialiseViews() {
        // Below Lollipop, the static iv_no_signal_img is made visible and iv_no_signal_tv stays
        // null. Otherwise the GIF resource is set on the GifImageView. Any exception, such as a
        // missing view or a failed cast, is only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ImageView imageView = (ImageView) findViewById(R.id.iv_no_signal_img);
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                iv_no_signal_tv = (GifImageView) findViewById(R.id.iv_no_signal);
                iv_no_signal_tv.setImageResource(R.drawable.tv_signal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showAdView();
    }

    private void showAdView() {

        /**advertisement**/
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // MobileAds.initialize runs each time the dialog is created, before the banner request.
        // findViewById must find adView_no_live in the layout, or loadAd throws a
        // NullPointerException.
        adView = (AdView) findViewById(R.id.adView_no_live);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        super.show();
        // Called after super.show, so the screen view is logged only once the dialog is on screen.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void dismiss() {
        // Destroying the AdView releases its resources, and clearing the GIF drawable lets its
        // animation be freed. Both null checks cover fields that onCreate left unset, such as
        // iv_no_signal_tv below Lollipop.
        if (adView != null) {
            adView.destroy();
        }
        try {
            if (iv_no_signal_tv != null) {
                iv_no_signal_tv.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

}
