/*
 * Holds one video content with every value as a string, flags and counts included.
 * Utils.getVideoBucketDataObject fills it from a BucketInnerContent, and SqliteDBHandler keeps it
 * as JSON in table 6.
 */
package com.nornetec.models.sqlite;

/**
 * A video bucket content as cached in SQLite (table 6).
 */
public class VideoBucketContentsData {

    public String _id;
    public String bucket_id;
    public String name;
    public String caption;
    public String duration;
    public String coins;
    /**
     * Holds the text "true" or "false", as String.valueOf writes it.
     */
    public String locked;
    public String is_album;
    public String childrenCount;
    public String player_type;
    public String video_cover;
    public String embed_code;
    public String video_url;
    public String like_count;
    public String comment_count;
    public String is_commentbox_enable;
    public String date_diff_for_human;
    public String web_label;
    public String web_url;
}
