package com.nornetec.models;

import com.nornetec.models.sqlite.GoLiveGiftsItem;

/**
 * One cell of a gift or sticker grid page: its index in the page and its item.
 */
public class GridItemsCopy {

    public int id;
    public GoLiveGiftsItem item;

    public GridItemsCopy(int id, GoLiveGiftsItem item) {
        this.id = id;
        this.item = item;
    }
}
