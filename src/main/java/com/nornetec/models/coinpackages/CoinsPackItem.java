package com.nornetec.models.coinpackages;

/**
 * A coin package as the server lists it.
 */
public class CoinsPackItem {

    public String _id;
    public String price;
    public long coins;
}
