/*
 * Holds one fan entry with profile fields and a nested badge icon.
 */
package com.nornetec.models;

public class FansList {

    public String _id;
    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public Badge badge;

    public static class Badge {
        public String icon;
    }
}
