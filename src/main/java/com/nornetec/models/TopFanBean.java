package com.nornetec.models;

/**
 * Response of the top fans leaderboard.
 */
public class TopFanBean {

    public int status_code;
    public String message;
    public FansListResponse data;
}
