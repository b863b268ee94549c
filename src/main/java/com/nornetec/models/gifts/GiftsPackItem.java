package com.nornetec.models.gifts;

/**
 * A gift or sticker as the server lists it.
 */
public class GiftsPackItem {

    public String _id;
    public String type;
    public Integer coins;
    public Photo photo;

    public static class Photo {
        public String thumb;
    }
}
