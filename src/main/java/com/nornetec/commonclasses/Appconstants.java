/*
 * Holds app-wide values in public static fields. Some are fixed keys, ids, limits and patterns.
 * Others are mutable fields that any class may read and overwrite at runtime, such as the current
 * album, content and segment state. Nothing here synchronizes or persists the mutable fields, so
 * they go back to their initializers when the process restarts.
 */
package com.nornetec.commonclasses;

import android.content.SharedPreferences;

public class Appconstants {

    public static boolean Z_ISLIVE = false;

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String CELEB_ID = "598aa3d2af21a2355d686de2";
    
    /**
     * Kept as a String here, while PPSharedPreference and ParameterFirebase store the segment id
     * as an int.
     */
    public static String SEGMENT_ID = "";
    public static SharedPreferences SHAREDPREFERENCE;
    public static SharedPreferences.Editor SHAREDPREFERENCE_EDITOR;

    public static Boolean GooglePlus_Status = false;
    public static String AlbumName = "";
    public static String AlbumCaption = "";
    public static String AlbumTitle = "";
    public static String AlbumDate = "";
    public static String AlbumCover = "";
    public static String AlbumCount = "";
    public static String Parent_Id = "";
    public static String Bucket_Id = "";
    public static String Content_Id = "";
    public static String Field_Id = "NA";
    public static String AudioContentId = "NA";
    public static String FCM_ID = "";

    // Developer key
    public static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

    public static final String PLATFORM = "android";

    public static String DeepLink = "";

    public static boolean feedback = false;

    public static final int DEFAULT_LIMIT = 30;

    public static final String MyPREFERENCES = "MyPrefs";

    public static Boolean THUMBS_UP;

    public static Boolean Check_Like_Count;

    public static Boolean Like_Count;

    public static String MID = "YOUR_MERCHANT_ID";
    public static String WEBSITE = "DEFAULT";
    public static String INDUSTRY_TYPE_ID = "Retail";
    public static String CHANNEL_ID = "WEB";
    /**
     * Base callback address ending in "ORDER_ID=", so the order id is appended directly to it.
     */
    public static String varifyurl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";

    /**
     * Matches letters, digits, dots, question marks and spaces in any count, including none at
     * all.
     */
    public static final String USERNAME_PATTERN = "^[a-zA-Z0-9.? ]*";
    public static final int PASSWORD_LENGTH = 6;


    public static int[] emojiList = {0x1F60A, 0x1F60D,
    0x1F600, 0x1F914, 0x1F602, 0x1F60E,0x1F618,
    0x1F61A, 0x1F61C, 0x1F924,0x1F920,
    0x1F913, 0x1F92D, 0x1F608, 0x1F648, 0x1F469, 0x1F48F};


}
