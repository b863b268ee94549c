package com.nornetec.models;

/**
 * A menu bucket (a section of the app).
 */
public class BucketDetails {

    public String _id;
    public String code;
    public String name;
    public String caption;
    public String status;
}
