package com.nornetec.models;

/**
 * A live chat message, "comment~user name[~profile image url]".
 */
public class Message {

    public String message;

    public String getMessage() {
        return message;
    }
}
