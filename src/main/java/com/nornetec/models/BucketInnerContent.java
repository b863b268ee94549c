package com.nornetec.models;

import com.nornetec.models.sqlite.PollOtionsData;

import java.io.Serializable;
import java.util.List;

/**
 * One content of a bucket, as the server sends it. Serializable because it travels in Intent
 * extras.
 */
public class BucketInnerContent implements Serializable {

    public String _id;
    public String bucket_id;
    public String name;
    public String caption;
    public String type;
    public String commercial_type;
    public String coins;
    public String locked;
    public String duration;
    public String date_diff_for_human;
    public Stats stats;
    public Video video;
    public Audio audio;

    // Not read directly: sources for Utils.getBucketDataObject / getVideoBucketDataObject, which
    // copy them into the same-named fields of BucketContentsData / VideoBucketContentsData.
    public String photo_cover;
    public String video_url;
    public String is_album;
    public String count;
    public String childrenCount;
    public String is_commentbox_enable;
    public String web_label;
    public String web_url;
    public String source;
    public String facebook_id;
    public boolean is_expired;
    public String expired_at;
    public String total_votes;
    public List<PollOtionsData> poll_options;

    public static class Stats implements Serializable {
        public long likes;
        public long comments;
    }

    public static class Video implements Serializable {
        public String cover;
        public String embed_code;
        public String player_type;
    }

    public static class Audio implements Serializable {
        public String cover;
        public String url;
    }
}
