package com.nornetec.models;

import java.util.ArrayList;

/**
 * Response of a page of comments or replies.
 */
public class Comment {

    public Data data;
    public String message;

    public static class Data {
        public ArrayList<CommentList> list;
        public PaginateData paginate_data;
    }

    public static class PaginateData {
        public int total;
    }
}
