package com.nornetec.models.sqlite;

import java.io.Serializable;

/**
 * One option of a poll content, as cached in SQLite. Serializable because BucketInnerContent,
 * which carries a poll's options, is.
 */
public class PollOtionsData implements Serializable {

    public String id;
    public String poll_content_id;
    public String label;
    public long votes;

    public String getId() {
        return id;
    }

    public String getPoll_content_id() {
        return poll_content_id;
    }

    public String getLabel() {
        return label;
    }

    public long getVotes() {
        return votes;
    }
}
