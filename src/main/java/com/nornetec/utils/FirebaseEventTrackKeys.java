/*
 * Holds three shared string keys: category, action and value.
 */
package com.nornetec.utils;

public class FirebaseEventTrackKeys {
    public static String CATEGORY = "category";
    public static String ACTION = "action";
    public static String VALUE = "value";
}
