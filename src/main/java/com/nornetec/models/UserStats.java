/*
 * Carries only a status code and a message.
 */
package com.nornetec.models;

public class UserStats {

    public int status_code;
    public String message;
}
