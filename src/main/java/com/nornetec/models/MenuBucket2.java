package com.nornetec.models;

import java.util.ArrayList;

/**
 * Response of the bucket (menu) list.
 */
public class MenuBucket2 {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<BucketDetails> list;
    }
}
