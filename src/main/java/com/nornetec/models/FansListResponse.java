/*
 * Pairs a single fan_of_the_month entry with the leader_board_users list.
 */
package com.nornetec.models;

import java.util.ArrayList;

public class FansListResponse {

    public FansList fan_of_the_month;
    public ArrayList<FansList> leader_board_users;
}
