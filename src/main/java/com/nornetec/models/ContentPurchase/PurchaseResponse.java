package com.nornetec.models.ContentPurchase;

/**
 * Response of a content purchase.
 */
public class PurchaseResponse {

    public int status_code;
    public String message;
}
