package com.nornetec.interfaces;

/**
 * The outcome of a purchase dialog (paid content or stickers): whether it was bought, and the
 * position (or request code) the caller passed in.
 */
public interface ContentPurchaseResponse {

    void contentPurchaseResponse(boolean success, int position);
}
