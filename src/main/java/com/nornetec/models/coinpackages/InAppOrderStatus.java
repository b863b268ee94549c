package com.nornetec.models.coinpackages;

/**
 * Response of an order status capture; data.valid_transaction is 1 when the coins were credited.
 */
public class InAppOrderStatus {

    public int status_code;
    public Data data;

    public static class Data {
        public int valid_transaction;
    }
}
