/*
 * Holds one entry of a Comment response's list.
 */
package com.nornetec.models;

/**
 * One comment or reply.
 */
public class CommentList {

    public String _id;
    public String comment;
    public String type;
    public String date_diff_for_human;
    public String status;
    public String replied_by;
    public String commented_by;
    public String customer_name;
    /**
     * Author profile, nested as its own object.
     */
    public User user;
    public Stats stats;

    public static class User {
        public String email;
        public String first_name;
        public String last_name;
        public String picture;
        public String gender;
    }

    public static class Stats {
        /**
         * Count of replies under this comment; CommentsListInfo keeps the same value in its int
         * replies field.
         */
        public int replies;
    }
}
