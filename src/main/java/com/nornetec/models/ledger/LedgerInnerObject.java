/*
 * Holds one passbook entry with nested artist and meta info.
 */
package com.nornetec.models.ledger;

import java.io.Serializable;

/**
 * One passbook entry. Serializable because it travels in an Intent extra.
 */
public class LedgerInnerObject implements Serializable {

    public String _id;
    public String entity;
    public String status;
    /**
     * Coin amounts and balances before and after the transaction are strings, not numbers.
     */
    public String coins;
    public String coins_before_txn;
    public String coins_after_txn;
    public String created_at;
    /**
     * Serializing the entry serializes this and meta_info too, so both nested classes must be
     * Serializable or the write throws NotSerializableException.
     */
    public Artist artist;
    public MetaInfo meta_info;

    public static class Artist implements Serializable {
        public String first_name;
        public String last_name;
    }

    public static class MetaInfo implements Serializable {
        public String name;
        public String caption;
        public String description;
        public String thumb;
        public String currency_code;
        public String transaction_price;
    }
}
