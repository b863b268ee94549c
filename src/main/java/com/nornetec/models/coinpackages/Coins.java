package com.nornetec.models.coinpackages;

/**
 * Response of the wallet balance call.
 */
public class Coins {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public String coins;
    }
}
