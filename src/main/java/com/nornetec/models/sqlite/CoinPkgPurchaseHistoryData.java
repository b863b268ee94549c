package com.nornetec.models.sqlite;

/**
 * A coin package purchase of the purchase history.
 */
public class CoinPkgPurchaseHistoryData {

    public String _id;
    public String package_coins;
    public String transaction_price;
    public String currency_code;
    public String order_status;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
}
