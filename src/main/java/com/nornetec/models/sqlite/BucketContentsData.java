package com.nornetec.models.sqlite;

/**
 * A bucket content as cached in SQLite (table 5) and shown by the content adapters.
 */
public class BucketContentsData {

    public String _id;
    public String bucket_id;
    public String code;
    // The album this row belongs to ("1" for a bucket's top level): the key of the table 5 cache.
    public String parent_id;
    public String name;
    public String caption;
    public String type;
    public String locked;
    public String coins;
    public String duration;
    public String is_album;
    public String count;
    public String photo_cover;
    public String video_cover;
    public String video_url;
    public String embed_code;
    public String player_type;
    public String like_count;
    public String comment_count;
    public String is_commentbox_enable;
    public String date_diff_for_human;
    public String web_label;
    public String web_url;
    public String source;
    public String facebook_id;
    public boolean is_expired;
    public String expired_at;
    public String total_votes;
}
