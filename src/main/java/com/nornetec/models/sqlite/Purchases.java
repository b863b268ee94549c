package com.nornetec.models.sqlite;

/**
 * The purchased content ids (a JSON array text) as cached in SQLite (table 2).
 */
public class Purchases {

    public String purchase_content_ids;

    public String getPurchase_content_ids() {
        return purchase_content_ids;
    }

    public void setPurchase_content_ids(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }
}
