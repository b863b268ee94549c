/*
 * Stand-in for Firebase Auth's credential (see FirebaseAuth): the stand-in accepts any, so it
 * carries nothing.
 */
package com.google.firebase.auth;

public class AuthCredential {

    AuthCredential() {
    }
}
