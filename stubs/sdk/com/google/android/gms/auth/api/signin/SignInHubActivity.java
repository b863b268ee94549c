/*
 * Stand-in for Google sign-in's own activity (play-services-auth), which no registry here
 * serves. It shows nothing: it finishes at once with RESULT_OK and the stand-in account, so the
 * caller's onActivityResult runs as after a real sign-in. It must be declared in the manifest
 * (theme @android:style/Theme.NoDisplay).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    static final String EXTRA_ACCOUNT_ID = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_ID, GoogleSignInAccount.STAND_IN.getId()));
        finish();
    }
}
