/*
 * Process-wide holder for the user's data, artist configuration, bucket list and menu names. User
 * details, artist config and buckets are cached in fields and mirrored as Gson JSON in
 * PPSharedPreference. Getters return the cached field first and parse the stored JSON only when
 * the field is null. Wallet balance, auth token and channel names live only in preferences.
 * clearUserDetails removes the login keys, so isUserLoggedIn then returns false.
 */
package com.nornetec.commonclasses;

import com.google.gson.reflect.TypeToken;
import com.nornetec.models.ArtistConfig;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.MenuName;
import com.nornetec.models.UserData;
import com.nornetec.utils.MiscUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SingletonUserInfo {

    private static SingletonUserInfo singletonUserInfo;

    public UserData userData;

    public String cCommentName, cGiftName;

    public ArrayList<BucketDetails> bucketList;

    public ArtistConfig artistConfig;

    public ArrayList<MenuName> menuNamesList;

    public static SingletonUserInfo getInstance() {
        if (singletonUserInfo == null) {
            singletonUserInfo = new SingletonUserInfo();
        }
        return singletonUserInfo;
    }

    /**
     * Returns the cached object, or the stored JSON parsed and cached. When nothing is stored, it
     * returns a new empty UserData that is not cached. If the stored JSON fails to parse, the
     * error is printed and null is returned.
     */
    public UserData getUserDetails() {
        if (userData != null) {
            return userData;
        }

        String userObj = PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.PREF_USER_DETAILS, null);

        if (userObj != null) {
            try {
                userData = MiscUtils.getGsonInstance().fromJson(userObj, UserData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userData;
        }
        return new UserData();
    }

    public void setUserDetails(UserData userObj) {
        this.userData = userObj;
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.PREF_USER_DETAILS, MiscUtils.getGsonInstance().toJson(this.userData)).apply();
    }

    public ArtistConfig getArtistConfig() {
        if (artistConfig != null) {
            return artistConfig;
        }

        String artistJson = PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.PREF_ARTIST_INFO, null);

        if (artistJson != null) {
            try {
                artistConfig = MiscUtils.getGsonInstance().fromJson(artistJson, ArtistConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when no artist info is stored or it fails to parse; because the field stays null,
        // the parse is tried again on the next call.
        return artistConfig;
    }

    public void setArtistConfigDetails(ArtistConfig artistConfig) {
        this.artistConfig = artistConfig;
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.PREF_ARTIST_INFO, MiscUtils.getGsonInstance().toJson(artistConfig)).apply();
    }

    public void setBucketMenuList(ArrayList<BucketDetails> bucketList) {
        // Memory only. It shares the field with saveBucketDataList, so getBucketDataList returns
        // this list without reading preferences.
        this.bucketList = bucketList;
    }

    public ArrayList<BucketDetails> getBucketMenuList() {
        return bucketList;
    }

    public void saveBucketDataList(ArrayList<BucketDetails> bucketList) {
        this.bucketList = bucketList;
        // A null list clears only the cached field; the stored JSON stays, so the next
        // getBucketDataList reloads the previously saved list.
        if(this.bucketList != null){
            // The remove and the put use separate editors, both applied in order, so the key ends
            // up holding the new JSON.
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove(PPSharedPreference.PREF_BUCKETS_LIST).apply();
            PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.PREF_BUCKETS_LIST, MiscUtils.getGsonInstance().toJson(bucketList)).apply();
        }
    }

    public ArrayList<BucketDetails> getBucketDataList() {
        if (bucketList != null) {
            return bucketList;
        }

        String bucketJson = PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.PREF_BUCKETS_LIST, null);

        if (bucketJson != null) {
            try {
                Type type = new TypeToken<ArrayList<BucketDetails>>(){}.getType();
                bucketList = MiscUtils.getGsonInstance().fromJson(bucketJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bucketList;
    }

    public void setMenuNames(ArrayList<MenuName> menuNamesList) {
        this.menuNamesList = menuNamesList;
    }

    public ArrayList<MenuName> getMenuNames() {
        return menuNamesList;
    }

    /**
     * Removes user details, wallet balance, auth token and the first-login flag; the token and
     * flag removals use commit, which finishes writing before returning.
     */
    public void clearUserDetails() {
        userData = null;

        if (PPSharedPreference.getInstance().getSharedPreferences().contains(PPSharedPreference.PREF_USER_DETAILS)) {
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove(PPSharedPreference.PREF_USER_DETAILS).apply();
        }

        PPSharedPreference.getInstance().getSharedPreferences().edit().remove(PPSharedPreference.PREF_WALLET_BALANCE).apply();

        if (PPSharedPreference.getInstance().getSharedPreferences().contains(PPSharedPreference.PREF_AUTH_TOKEN)) {
            PPSharedPreference.getInstance().getSharedPreferences().edit().remove(PPSharedPreference.PREF_AUTH_TOKEN).commit();
        }

        PPSharedPreference.getInstance().getSharedPreferences().edit().remove(PPSharedPreference.PREF_LOGIN_FIRST_TIME).commit();
    }

    /**
     * Depends only on whether user details are stored, not on the auth token or the cached field.
     */
    public boolean isUserLoggedIn() {
        return PPSharedPreference.getInstance().getSharedPreferences().contains(PPSharedPreference.PREF_USER_DETAILS);
    }

    public void setUpWalletBalance(String amount) {
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.PREF_WALLET_BALANCE, amount).apply();
    }

    public String getWalletBalance() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.PREF_WALLET_BALANCE, null);
    }

    /**
     * Returns an empty string, not null, when no token is stored.
     */
    public String getUserToken() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.PREF_AUTH_TOKEN, "");
    }

    public void setChannelNames(String commentChannelName, String giftChannelName) {
        // Both names are stored together, and only when neither is null; otherwise the stored pair
        // is left unchanged.
        if (commentChannelName != null && giftChannelName != null) {
            PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.GIFT_CHANNEL_NAME, giftChannelName).putString(PPSharedPreference.COMMENT_CHANNEL_NAME, commentChannelName).apply();
        }
    }

    public String getLiveCommentChannelName() {
        // The fallback is the Appconstants.CELEB_ID value with a comment-channel suffix; the gift
        // getter appends a different suffix.
        return PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.COMMENT_CHANNEL_NAME, "598aa3d2af21a2355d686de2.c.0");
    }

    public String getLiveGiftChannelName() {
        return PPSharedPreference.getInstance().getSharedPreferences().getString(PPSharedPreference.GIFT_CHANNEL_NAME, "598aa3d2af21a2355d686de2.g.0");
    }

    /**
     * Parses both strings as whole numbers and stores the difference with no lower bound: "500"
     * minus "120" stores "380", and "100" minus "150" stores "-50". If no balance is stored, or a
     * string is not an integer such as "10.5", Long.parseLong throws NumberFormatException.
     */
    public void deductWalletBalance(String amount) {
        String walletBalance = getWalletBalance();
        long balance = Long.parseLong(walletBalance);
        long deductedAmount = Long.parseLong(amount);
        setUpWalletBalance(String.valueOf(balance - deductedAmount));
    }
}
