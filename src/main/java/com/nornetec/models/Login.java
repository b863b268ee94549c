package com.nornetec.models;

/**
 * Response of login, artist config, profile and profile update calls.
 */
public class Login {

    public int status_code;
    public String message;
    public boolean error;
    public String[] error_messages;
    public ResponseData data;
}
