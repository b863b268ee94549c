package com.nornetec.retrofit;

/**
 * The calls that need no user (public lists and config); the same server as PostApiClient.
 */
public class ApiClient {

    public static API get() {
        return PostApiClient.get();
    }
}
