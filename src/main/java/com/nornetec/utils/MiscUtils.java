package com.nornetec.utils;

import com.google.gson.Gson;

public class MiscUtils {

    private static Gson gson;

    /**
     * One Gson for the whole app: the Retrofit converter and the JSON kept in preferences.
     */
    public static Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
