/*
 * Stand-in for the in-app billing v3 sample's Purchase (see IabHelper): a paid purchase, made
 * only while a test has set IabHelper.paidForTests, with a new order id and a purchase token that
 * Google's side signs as HMAC-SHA256 of "orderId|sku" with the key it shares with the backend
 * stand-in (BackendServer.playToken), so the server can verify it.
 */
package com.nornetec.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String orderId = "GPA.standin-" + UUID.randomUUID();
    private final String token;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("play-standin-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((orderId + "|" + sku).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
