package com.nornetec.models.sqlite;

/**
 * The liked content ids (a JSON array text) as cached in SQLite (table 1).
 */
public class Likes {

    public String like_content_ids;

    public String getLike_content_ids() {
        return like_content_ids;
    }

    public void setLike_content_ids(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }
}
