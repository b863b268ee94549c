/*
 * Stand-in for the in-app billing v3 sample's Purchase (see IabHelper): a paid purchase, made
 * only while a test has set IabHelper.paidForTests, with a new order id and purchase token.
 */
package com.nornetec.util;

import java.util.UUID;

public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String orderId = "GPA.standin-" + UUID.randomUUID();
    private final String token = UUID.randomUUID().toString();

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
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
