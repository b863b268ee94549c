package com.nornetec.models.sqlite;

/**
 * A reward of the rewards history.
 */
public class RewardHistoryData {

    public String _id;
    public String reward_title;
    public String coins;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
    public String artist_photo;
}
