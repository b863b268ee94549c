/*
 * Pairs a coin amount with its text description.
 */
package com.nornetec.models;

public class Reward {

    public int coins;
    public String description;
}
