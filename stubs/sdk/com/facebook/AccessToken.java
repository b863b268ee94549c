/*
 * Stand-in for the Facebook SDK's access token (see LoginButton): STAND_IN is the token of the
 * one fixed stand-in account, which every stand-in login hands back.
 */
package com.facebook;

public class AccessToken {

    public static final AccessToken STAND_IN = new AccessToken("standin-facebook-token", "1000000000000001");

    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
