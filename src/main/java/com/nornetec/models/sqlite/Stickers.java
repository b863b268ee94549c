package com.nornetec.models.sqlite;

/**
 * The user's sticker purchase, as cached in SQLite (table 14).
 */
public class Stickers {

    public String purchase_stickers;

    public Stickers(String purchase_stickers) {
        this.purchase_stickers = purchase_stickers;
    }
}
