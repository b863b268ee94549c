/*
 * Stand-in for Google Play services' Auth entry point (play-services-auth), which no registry here
 * serves. Google's sign-in service is not rebuilt: GoogleSignInApi hands back one fixed stand-in
 * account (see SignInHubActivity).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    /** Names the sign-in API for GoogleApiClient.Builder.addApi; the stand-in client needs nothing from it. */
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
