package com.nornetec.models;

/**
 * One user who liked a content.
 */
public class LikesInfo {

    public Customer customer;

    public static class Customer {
        public String first_name;
        public String last_name;
        public String picture;
    }
}
