/*
 * Server response carrying the list of bucket contents plus paging counts.
 */
package com.nornetec.models;

import java.util.ArrayList;

/**
 * Response of a page of bucket contents.
 */
public class MenuBucket {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public PaginateData paginate_data;
        public ArrayList<BucketInnerContent> list;
    }

    public static class PaginateData {
        /**
         * Number of the final page, which bounds how far paging can go.
         */
        public int last_page;
        /**
         * Total item count across all pages.
         */
        public int total;
    }
}
