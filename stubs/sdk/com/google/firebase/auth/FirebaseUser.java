/*
 * Stand-in for Firebase Auth's user (see FirebaseAuth): the one fixed stand-in account, which has
 * no profile picture.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    FirebaseUser() {
    }

    public String getUid() {
        return "standin-google-uid";
    }

    public String getDisplayName() {
        return "Test User";
    }

    public String getEmail() {
        return "test.user@example.com";
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
