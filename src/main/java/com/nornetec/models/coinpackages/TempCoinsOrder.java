package com.nornetec.models.coinpackages;

/**
 * Response of the temporary order generation.
 */
public class TempCoinsOrder {

    public int status_code;
    public String message;
}
