/*
 * Stand-in for Google sign-in's API (play-services-auth), which no registry here serves. The
 * sign-in Intent opens the stand-in SignInHubActivity, which at once returns the one fixed
 * stand-in account as its result; a result without it (no data, as after Back) is a failed
 * sign-in, as with the real service.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        boolean signedIn = data != null && data.hasExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        return new GoogleSignInResult(signedIn ? GoogleSignInAccount.STAND_IN : null);
    }

    /** The stand-in keeps no Google session, so there is nothing to sign out of. */
    public void signOut(GoogleApiClient client) {
    }
}
