/*
 * Groups the token, customer, artist config, meta ids and coins carried by a login-style response.
 */
package com.nornetec.models;

import java.util.List;

/**
 * The data object of a {@link Login} response.
 */
public class ResponseData {

    public String token;
    public UserData customer;
    public ArtistConfig artistconfig;
    public MetaIds metaids;
    public CoinsXp coinsxp;

    public static class MetaIds {
        /**
         * Ids of contents the user liked and purchased, as plain string lists.
         */
        public List<String> like_content_ids;
        public List<String> purchase_content_ids;
        public String purchase_stickers;
    }

    public static class CoinsXp {
        /**
         * Coin balance, held as a long.
         */
        public long coins;
    }
}
