/*
 * Wraps the reward history entries under data.list, beside a status code and message.
 */
package com.nornetec.models;

import com.nornetec.models.sqlite.RewardHistoryData;

import java.util.ArrayList;

/**
 * Response of the rewards history.
 */
public class PurchaseRewardHistory {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<RewardHistoryData> list;
    }
}
