/*
 * Stand-in for the Google Play in-app billing helper (IabHelper of the in-app billing v3 sample,
 * which the app keeps beside IabException and IabResult in com.nornetec.util), since no Play
 * Store can be reached here: a billing stand-in that answers unpaid. Setup succeeds at once; a
 * purchase flow shows nothing and ends, on the main thread, with a failed IabResult
 * (BILLING_RESPONSE_RESULT_ERROR, "Payment was not completed.") and no Purchase.
 *
 * paidForTests is for tests only (set it from test code, never from the app): while it is true,
 * a purchase ends successfully with a new Purchase of the SKU, its token signed (see Purchase).
 */
package com.nornetec.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /** Test-only switch: true makes every purchase paid. */
    public static boolean paidForTests;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** The public key is not needed: the app checks no signature here, the server checks the token. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paidForTests) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(sku, extraData));
                } else {
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment was not completed."), null);
                }
            }
        });
    }
}
