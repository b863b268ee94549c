/*
 * Stand-in for Google Mobile Ads, which cannot be had here: no ad is loaded or shown (see AdView,
 * InterstitialAd).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
