package com.nornetec.interfaces;

import com.nornetec.models.sqlite.GoLiveGiftsItem;

/**
 * A gift or sticker picked from a gift grid page.
 */
public interface OnGiftSelectedTwo {

    void onGiftSelected(GoLiveGiftsItem item);
}
