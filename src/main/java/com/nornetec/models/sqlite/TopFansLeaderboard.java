/*
 * Holds one top fan's name, identity, picture, icon and fan-of-the-month flag. SqliteDBHandler
 * keeps it as Gson JSON in the data column of table 12 and returns it through
 * getTopFanLeaderBoardList.
 */
package com.nornetec.models.sqlite;

/**
 * A top fan as cached in SQLite (table 12).
 */
public class TopFansLeaderboard {

    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public String icon;
    /**
     * Has no setter, so it is set through the full constructor or by assigning the public field.
     */
    public boolean fan_of_the_month;

    /**
     * Gson uses this constructor when it reads a row back from the cache; the fields start as null
     * and false until the JSON fills them.
     */
    public TopFansLeaderboard() {
    }

    public TopFansLeaderboard(String first_name, String last_name, String identity, String picture, String icon, boolean fan_of_the_month) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.identity = identity;
        this.picture = picture;
        this.icon = icon;
        this.fan_of_the_month = fan_of_the_month;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
