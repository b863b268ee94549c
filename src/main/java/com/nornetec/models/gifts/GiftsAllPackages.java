package com.nornetec.models.gifts;

import java.util.ArrayList;

/**
 * Response of the gift/sticker list and of sending a gift.
 */
public class GiftsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public String stickers_price;
        public String coins_after_purchase;
        public ArrayList<GiftsPackItem> list;
    }
}
