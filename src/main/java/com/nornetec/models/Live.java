/*
 * Carries only a status code and a message.
 */
package com.nornetec.models;

public class Live {

    public int status_code;
    public String message;
}
