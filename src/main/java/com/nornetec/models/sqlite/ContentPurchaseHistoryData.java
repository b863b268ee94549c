/*
 * Holds one content purchase history entry that PurchaseContentHistory's data list carries.
 */
package com.nornetec.models.sqlite;

/**
 * A content purchase of the purchase history.
 */
public class ContentPurchaseHistoryData {

    public String _id;
    public String name;
    public String type;
    public String is_album;
    public String photo_cover;
    public String video_cover;
    public String embed_code;
    public String player_type;
    /**
     * Price and the balances before and after the purchase, all as strings.
     */
    public String coins;
    public String coins_before_purchase;
    public String coins_after_purchase;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
}
