package com.nornetec.models.HelpSupport;

/**
 * Response of a help and support request.
 */
public class HelpSupport {

    public String message;
}
