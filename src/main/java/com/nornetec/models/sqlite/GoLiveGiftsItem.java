package com.nornetec.models.sqlite;

/**
 * A gift or sticker as cached in SQLite (table 4).
 */
public class GoLiveGiftsItem {

    public String _id;
    public String thumb;
    public String type;
    public Integer coins;
}
