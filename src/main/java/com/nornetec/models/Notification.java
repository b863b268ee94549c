package com.nornetec.models;

/**
 * Response of a single content's details.
 */
public class Notification {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public BucketInnerContent content;
    }
}
