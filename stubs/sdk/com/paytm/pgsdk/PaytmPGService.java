/*
 * Stand-in for the Paytm payment SDK, which no registry here serves: a billing stand-in that
 * answers unpaid. No payment page opens; the transaction ends at once, on the main thread as the
 * SDK's does, with onTransactionResponse carrying the order's ORDERID, TXNAMOUNT and CURRENCY and
 * STATUS TXN_FAILURE, RESPCODE 227 and RESPMSG saying the payment was declined.
 *
 * paidForTests is for tests only (set it from test code, never from the app): while it is true,
 * the response is a success instead (STATUS TXN_SUCCESS, RESPCODE 01, a new TXNID).
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class PaytmPGService {

    /** Test-only switch: true makes every transaction paid. */
    public static boolean paidForTests;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The client certificate is not needed by the stand-in. */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        if (paidForTests) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", UUID.randomUUID().toString());
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Your payment has been declined.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
