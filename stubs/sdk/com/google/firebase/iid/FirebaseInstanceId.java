/*
 * Stand-in for Firebase Instance ID, which no registry here serves. No Firebase server is
 * reached: the token is a random UUID made on first use and kept in the app's SharedPreferences,
 * so it stays the same for the install. Never null. The app's context comes from
 * PoonamApplication, as for the remote config stand-in, since this API takes none.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetec.PoonamApplication;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        SharedPreferences prefs = PoonamApplication.getPoonamAppContext()
                .getSharedPreferences("standin_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
