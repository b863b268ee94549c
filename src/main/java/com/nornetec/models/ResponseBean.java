/*
 * Carries only a status code and a message.
 */
package com.nornetec.models;

public class ResponseBean {

    public int status_code;
    public String message;
}
