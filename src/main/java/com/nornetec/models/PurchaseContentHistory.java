/*
 * Wraps the list of content purchase history entries under data, beside a status code and message.
 */
package com.nornetec.models;

import com.nornetec.models.sqlite.ContentPurchaseHistoryData;

import java.util.ArrayList;

/**
 * Response of the content purchase (spendings) history.
 */
public class PurchaseContentHistory {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<ContentPurchaseHistoryData> list;
    }
}
