/*
 * Lazily created singleton over the app's default SharedPreferences, holding the key names other
 * classes use for stored state. SingletonUserInfo, for one, reads and writes user details, artist
 * info, buckets, wallet balance, token and channel names with these keys through
 * getSharedPreferences. The preferences object is taken from the application context when the
 * instance is built, so getInstance must not run before PoonamApplication can return that context.
 */
package com.nornetec.commonclasses;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetec.PoonamApplication;

public class PPSharedPreference {

    /**
     * These strings are the names stored in the preferences file; renaming one makes values
     * already saved under the old name unreadable.
     */
    public static final String PREF_LANGUAGE = "language";
    public static final String PREF_IS_FCM_ID_SYNCED = "is_fcm_id_synced";
    public static final String PREF_USER_ID_SYNCED = "user_id_synced";
    public static final String PREF_SEGMENT_ID = "segment_id";
    public static final String PREF_BUCKETS_LIST = "buckets_list";
    public static final String PREF_AUTH_TOKEN = "auth_token";
    public static final String PREF_LOGIN_FIRST_TIME = "login_first_time";
    public static final String PREF_USER_LOGIN_TYPE = "login_type";
    public static final String PREF_USER_DETAILS = "user_details";
    public static final String PREF_FROM_LIVE = "from_live";
    public static final String PREF_USER_IMAGE = "pref_user_image";
    public static final String PREF_LIVE_STREAM_URL = "pref_live_stream_url";
    public static final String PREF_SOCKET_URL = "socket_url";
    public static final String PREF_FCM_ID = "fcm_id";
    public static final String PREF_POSTS_LIKE_ID = "posts_like_id";
    public static final String PREF_LAST_UPDATED_BUCKETS = "last_updated_buckets";
    public static final String PREF_LAST_UPDATED_PKG = "last_updated_packages";
    public static final String PREF_LAST_UPDATED_GIFTS = "last_updated_gifts";
    public static final String PREF_WALLET_BALANCE = "wallet_balance";
    public static final String PREF_ARTIST_INFO = "artist_info";
    public static final String PREF_ARTIST_KEY = "artist_key";
    public static final String PREF_USER_GIDE = "from_gide";
    public static final String PREF_NOTIFICATION_ID = "notification_id";
    public static final String PREF_SHOWCASE_GO_LIVE = "showcase_go_live";
    public static final String IS_MENU_BUCKETS_UPDATED = "is_buckets_updated";
    public static final String IS_PKG_UPDATED = "is_pkg_updated";
    public static final String IS_GIFT_UPDATED = "is_gift_updated";
    public static final String PREF_SHOWCASE_DASHBOARD = "showcase_dashboard";
    public static final String PREF_SHOWCASE_COMMENT = "showcase_comment";
    public static final String PREF_SHOWCASE_PROFILE = "showcase_profile";
    public static final String PREF_LIVE_CONSUME_TIME = "user_live_consume_time";
    public static final String COMMENT_CHANNEL_NAME = "comment_channel_name";
    public static final String GIFT_CHANNEL_NAME = "gift_channel_name";
    public static final String LAST_SEGMENT_TIME = "last_login_time";
    public static final String LAST_VISIT_TIME = "last_visit_time";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PPSharedPreference instance;

    /**
     * Resolved once by the field initializer, which runs inside the private constructor on the
     * first getInstance call.
     */
    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PoonamApplication.getPoonamAppContext());

    private PPSharedPreference() {
    }

    public static PPSharedPreference getInstance() {
        if (instance == null) {
            instance = new PPSharedPreference();
        }
        return instance;
    }

    /**
     * Returns -1 when no language has been stored.
     */
    public int getPreferredLanguage() {
        return sharedPreferences.getInt(PREF_LANGUAGE, -1);
    }

    public void setPreferredLanguage(int language) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the new value.
        sharedPreferences.edit().putInt(PREF_LANGUAGE, language).apply();
    }

    public SharedPreferences getSharedPreferences() {
        // Re-fetches only if the field is null; normally the field initializer has already set it.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PoonamApplication.getPoonamAppContext());
        }
        return sharedPreferences;
    }

    public int getSegmentId() {
        // Returns -1 when nothing is stored under the segment_id key.
        return sharedPreferences.getInt(PREF_SEGMENT_ID, -1);
    }

    public void setSegmentId(int segmentId) {
        sharedPreferences.edit().putInt(PREF_SEGMENT_ID, segmentId).apply();
    }
}
