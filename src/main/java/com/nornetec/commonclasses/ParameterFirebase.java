/*
 * Static helpers for Firebase-related values. One is an in-memory FCM id that lives only as long
 * as the process. The others are an instance id and a segment id, persisted in the default
 * SharedPreferences under keys read from string resources. Each persisted call loads the
 * preferences from the given Context and writes with commit, which blocks until the write
 * finishes.
 */
package com.nornetec.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetec.R;

public class ParameterFirebase {

    /**
     * Not persisted; it stays null until setFcm_id runs in this process.
     */
    public static String fcm_id;

    public static String getFcm_id() {
        return fcm_id;
    }

    public static void setFcm_id(String fcm_id) {
        ParameterFirebase.fcm_id = fcm_id;
    }

    public static void setFirebaseInstanceId(Context context, String firebaseInstanceId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.pref_firebase_instance_id_key), firebaseInstanceId);
        editor.commit();

    }

    public static String getFirebaseInstanceId(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String firebaseIdKey = context.getString(R.string.pref_firebase_instance_id_key);

        // When no instance id is stored, this string from the default resource is returned
        // instead.
        String firebaseInstanceDefaultIdString = context.getString(R.string.pref_firebase_instance_id_default_key);

        return prefs.getString(
                firebaseIdKey,
                firebaseInstanceDefaultIdString
        );

    }

    public static void setSegmentID(Context context, int segmentid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(R.string.pref_segment), segmentid);
        editor.commit();

    }

    public static int getSegmentID(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String segmentkey = context.getString(R.string.pref_segment);

        String segmentdefaultkey = context.getString(R.string.pref_segment_default);

        // The default comes from a string resource and is parsed first. If that resource is not a
        // decimal integer, Integer.parseInt throws NumberFormatException even when a value is
        // stored.
        return prefs.getInt(
                segmentkey,
                Integer.parseInt(segmentdefaultkey)
        );

    }
}
