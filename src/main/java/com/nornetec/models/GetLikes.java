package com.nornetec.models;

import java.util.ArrayList;

/**
 * Response of the list of users who liked a content.
 */
public class GetLikes {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<LikesInfo> list;
    }
}
