/*
 * Stand-in for Google sign-in's account (see GoogleSignInApi): the one fixed stand-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    static final GoogleSignInAccount STAND_IN = new GoogleSignInAccount();

    private GoogleSignInAccount() {
    }

    public String getId() {
        return "100000000000000000001";
    }

    public String getIdToken() {
        return "standin-google-id-token";
    }
}
