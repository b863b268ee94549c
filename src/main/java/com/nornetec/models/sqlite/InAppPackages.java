package com.nornetec.models.sqlite;

/**
 * An in-app coin package as cached in SQLite.
 */
public class InAppPackages {

    public Integer coins;
    public String price;
}
