/*
 * Gathers the static helpers the screens call. Likes and purchases are stored in SqliteDBHandler
 * as rows that each hold a Gson JSON array of ids: readIds merges every row into one list without
 * duplicates, and writeIds clears the table and writes the whole list back as a single row, so
 * each change is a read, an edit and a full rewrite. The content conversion reads those same
 * tables for its lock and like rules, so a purchase or like recorded first changes what
 * getBucketDataObject produces afterwards. Server calls go through PostApiClient and end in
 * RestCallBack, whose success handler also receives error statuses, so each handler checks
 * status_code 200 itself.
 */
package com.nornetec.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.google.gson.JsonSyntaxException;
import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.activity.ActivityPurchaseCoins;
import com.nornetec.activity.ExoplayerView;
import com.nornetec.activity.HomeScreen;
import com.nornetec.activity.LoginActivity;
import com.nornetec.activity.YouTubeActivity;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.TouchImageView;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.ContentPurchase.PurchaseResponse;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.coinpackages.Coins;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.models.sqlite.Likes;
import com.nornetec.models.sqlite.PollOtionsData;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.models.sqlite.Stickers;
import com.nornetec.models.sqlite.VideoBucketContentsData;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Static helpers shared by the screens: device and input checks, the user's likes and purchases
 * (kept in SqliteDBHandler: table 1 the liked ids, 2 the purchased ids, 14 the sticker purchase,
 * each a single row), the API-to-SQLite content conversion, the common dialogs, previews, sharing
 * and saving. Analytics are only logged.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Passed as the version argument of every API call made in this class: createLike, getCoinsXp,
     * purchaseStickers, postTransactionFeedBack and purchaseContent.
     */
    private static final String API_VERSION = "1.3.2";

    /** Taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_INTERVAL = 1000;

    /**
     * Static, so every caller of isDoubleClick in the app shares it; 0 means no tap has been
     * accepted yet. It is written only when a tap is accepted, so a rapid run of taps is measured
     * from the first accepted tap, not from the latest tap.
     */
    private static long lastClickTime;

    /**
     * The completion hook used by createLike (runs when the server accepted the like) and by
     * singleBtnMsgDialog (runs when OK is pressed).
     */
    public interface Callback {
        void onTaskCompleted();
    }

    //region device and input

    public static void setStatusBarColor(Context context) {
        // Both checks are needed: only an Activity has a window, and Window.setStatusBarColor
        // exists from Lollipop on. Any other context is left unchanged.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public static String getDeviceId() {
        // Read through the application context, so callers do not need a context of their own.
        return Settings.Secure.getString(PoonamApplication.getPoonamAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True for a tap that comes less than a second (SystemClock.elapsedRealtime) after the last accepted one. */
    public static boolean isDoubleClick() {
        // elapsedRealtime keeps counting through sleep and does not follow changes to the wall
        // clock, so setting the clock cannot make a tap look close to the previous one.
        long now = SystemClock.elapsedRealtime();
        // Example: a tap accepted at 5000 ms followed by a tap at 5600 gives 600 < 1000, so the
        // second tap is rejected. A tap at 6000 gives exactly 1000, which is not less, so it is
        // accepted and becomes the new reference.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does having no active network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not yet connected also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // isEmpty handles both null and "" before the pattern runs, so neither one reaches the
        // matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The rule the code holds: at least Appconstants.PASSWORD_LENGTH characters. */
    public static boolean isValidPassword(String password) {
        // A null password is reported as invalid instead of throwing.
        return password != null && password.length() >= Appconstants.PASSWORD_LENGTH;
    }

    /** Shows the app's resources in English. */
    public static void englishLanguageSelected() {
        Context context = PoonamApplication.getPoonamAppContext();
        // Changes the JVM default locale and also the application resources' configuration.
        // Strings loaded through this context afterwards resolve to English.
        Locale.setDefault(Locale.ENGLISH);
        Configuration config = context.getResources().getConfiguration();
        // Edits, in place, the configuration object that getConfiguration returned; the next line
        // pushes it back to the resources.
        config.locale = Locale.ENGLISH;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(int dp, Context context) {
        // Rounds to the nearest pixel: 16 dp at density 1.5 gives 24 px, and 10 dp at density
        // 2.625 gives 26.25, which becomes 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getEmojiByUnicode(int codePoint) {
        // toChars turns a code point above the 16-bit range into its surrogate pair, so most emoji
        // come back as a two-char string.
        return new String(Character.toChars(codePoint));
    }

    /** A compact count: 999 stays "999", 1250 is "1.2K", 3400000 is "3.4M". */
    public static String format(long value) {
        // Negative values also take this branch and are returned unchanged.
        if (value < 1000) {
            return String.valueOf(value);
        }
        String[] units = {"K", "M", "B", "T"};
        // Starts at -1 because the loop below always runs at least once here (value is at least
        // 1000), so unit ends at 0 or higher.
        int unit = -1;
        double scaled = value;
        // Divides by 1000 until the value is below 1000 or the unit reaches T. Past trillions the
        // number simply grows: 5000000000000000 gives 5000 with unit T, which prints as "5000T".
        while (scaled >= 1000 && unit < units.length - 1) {
            scaled /= 1000;
            unit++;
        }
        // The cast truncates, so the decimal is cut off, not rounded: 1299 gives 12 tenths and
        // prints "1.2K", and 999999 gives 9999 tenths and prints "999.9K", not "1M".
        long tenths = (long) (scaled * 10);
        // A whole number drops the ".0": 2000 gives 20 tenths, 20 % 10 is 0, and the result is
        // "2K".
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + units[unit];
    }

    /** The JSON object of a bundle's values, or null without a bundle. */
    public static String getJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // bundle.get returns whatever type was stored. A value that JSONObject.put
                // rejects, such as a non-finite double, throws; that key is skipped and the other
                // keys are kept.
                json.put(key, bundle.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static TapTarget getTargetView(View view, String title, String description) {
        // transparentTarget(true) lets the highlighted view itself show through the target circle.
        return TapTarget.forView(view, title, description).transparentTarget(true);
    }

    /** The live flag the app keeps (Appconstants.Z_ISLIVE); the HTTP check runs in AsyncOperation. */
    public static boolean checkIsLive() {
        // Makes no network call and returns whatever value was last stored in the flag.
        return Appconstants.Z_ISLIVE;
    }

    //endregion

    //region analytics (logged only)

    public static void setFirebaseAndGA(String screenName) {
        // Writes only to Logcat; nothing leaves the device.
        Log.d("Analytics", "screen: " + screenName);
    }

    public static void sendEventGA(String screenName, String action, String label) {
        Log.d("Analytics", "event: " + screenName + " | " + action + " | " + label);
    }

    //endregion

    //region likes, purchases and coins

    public static boolean isContentLiked(String contentId) {
        // Reads table 1 again on each call, so it always reflects the latest saveLikeId or
        // createLike without keeping a copy in memory.
        return contentId != null && readIds(1).contains(contentId);
    }

    /** Records the like once: an id already recorded is not added again. */
    public static void saveLikeId(String contentId) {
        List<String> ids = readIds(1);
        // A null id is ignored, and an id that is already recorded leaves the table untouched, so
        // no rewrite happens.
        if (contentId != null && !ids.contains(contentId)) {
            ids.add(contentId);
            writeIds(1, ids);
        }
    }

    /**
     * Records the like (like true) or removes it (like false) on this device, then sends it with
     * API.createLike; the callback runs when the server has accepted it.
     */
    public static void createLike(final String contentId, final String screenName, boolean like, final Callback callback) {
        // The local table is changed before the request goes out, so a screen that calls
        // isContentLiked right after sees the new state. The failure branches below only log.
        if (like) {
            saveLikeId(contentId);
        } else {
            List<String> ids = readIds(1);
            // remove returns false when the id was not recorded, and in that case the table is not
            // rewritten.
            if (ids.remove(contentId)) {
                writeIds(1, ids);
            }
        }
        PostApiClient.get().createLike(SingletonUserInfo.getInstance().getUserToken(), contentId, like, API_VERSION)
                .enqueue(new RestCallBack<com.nornetec.models.Likes>() {
                    @Override
                    public void onResponseSuccess(Response<com.nornetec.models.Likes> response) {
                        // RestCallBack sends every answer here, so an HTTP error or a body with
                        // any status_code other than 200 is caught only by this check. The
                        // callback runs only for 200.
                        if (response.body() != null && response.body().status_code == 200) {
                            if (callback != null) {
                                callback.onTaskCompleted();
                            }
                        } else {
                            // Neither failure path runs the caller's callback; the failure is only
                            // logged through sendEventGA.
                            sendEventGA(screenName, "Like : " + contentId, "Failed");
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        sendEventGA(screenName, "Like : " + contentId, "Failed : " + message);
                    }
                });
    }

    public static boolean isContentPurchased(String contentId) {
        // Reads table 2, which showDialogPaidContentCopy extends after each successful purchase.
        return contentId != null && readIds(2).contains(contentId);
    }

    public static boolean isSubscribeStickers() {
        List<Stickers> rows = SqliteDBHandler.getInstance().readAllData(14);
        for (Stickers row : rows) {
            // A row counts when purchase_stickers is "true" in any letter case or is "1".
            // showDialogSubscribe writes "true". An empty table gives false.
            if ("true".equalsIgnoreCase(row.purchase_stickers) || "1".equals(row.purchase_stickers)) {
                return true;
            }
        }
        return false;
    }

    /** Reads the balance from API.getCoinsXp into the wallet balance. */
    public static void callUpdateCoins(String token) {
        // The request runs in the background and the balance changes only when the answer arrives,
        // so a caller that reads the wallet right after this call still sees the old value.
        PostApiClient.get().getCoinsXp(token, API_VERSION).enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                // Every link in the chain is checked; a missing body, data or coins leaves the
                // stored balance as it was.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.coins != null) {
                    SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                Log.d(TAG, "callUpdateCoins: " + message);
            }
        });
    }

    /**
     * Offers the premium stickers for their price; Yes buys them with API.purchaseStickers. A
     * purchase is recorded in table 14, the balance refreshed, and a context that is a
     * ContentPurchaseResponse is told (true, price).
     */
    public static void showDialogSubscribe(final Context context, final String price) {
        // The price string is put into the question exactly as given.
        twoButtonDialog(context, "Unlock premium stickers for " + price + " coins?", "Unlock", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked only when Yes is pressed, so the dialog still opens while offline;
                // offline, pressing Yes shows a toast and nothing is sent.
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The token is read when Yes is pressed, and the same token is used for the
                // balance refresh after the purchase.
                final String token = SingletonUserInfo.getInstance().getUserToken();
                PostApiClient.get().purchaseStickers(token, API_VERSION).enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onResponseSuccess(Response<ResponseBean> response) {
                        if (response.body() != null && response.body().status_code == 200) {
                            // Clearing table 14 first keeps it at exactly one row, which
                            // isSubscribeStickers then finds.
                            SqliteDBHandler.getInstance().deleteAllData(14);
                            SqliteDBHandler.getInstance().insertData(14, new Stickers("true"));
                            callUpdateCoins(token);
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            // Only a context that implements ContentPurchaseResponse is told about
                            // the purchase; any other screen sees just the toast.
                            if (context instanceof ContentPurchaseResponse) {
                                int coins = 0;
                                try {
                                    // price is a string. One that is not a whole number is logged
                                    // and reported as 0 coins: "50" gives 50, but "50.0" or null
                                    // gives 0.
                                    coins = Integer.parseInt(price);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                ((ContentPurchaseResponse) context).contentPurchaseResponse(true, coins);
                            }
                        } else {
                            // A refusal shows the server's message. When there is no body, as for
                            // an HTTP error status where Retrofit leaves body null, the generic
                            // message is shown instead.
                            singleDialog(context, response.body() != null ? response.body().message : context.getString(R.string.str_something_wrong));
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        // message is the Throwable's message, which can be null.
                        singleDialog(context, message);
                    }
                });
            }
        });
    }

    /** The liked (table 1) or purchased (table 2) content ids: each row holds a JSON array of them. */
    private static List<String> readIds(int table) {
        List<String> ids = new ArrayList<>();
        List<Object> rows = SqliteDBHandler.getInstance().readAllData(table);
        for (Object row : rows) {
            // Any table other than 1 is read as Purchases rows; the only callers pass 1 or 2.
            String json = table == 1 ? ((Likes) row).like_content_ids : ((Purchases) row).purchase_content_ids;
            try {
                // Gson returns null for a null field, hence the check on the next line. Text that
                // is not a JSON string array throws JsonSyntaxException; that row is skipped and
                // the other rows still count.
                String[] stored = MiscUtils.getGsonInstance().fromJson(json, String[].class);
                if (stored != null) {
                    for (String id : stored) {
                        // contains keeps each id once even when rows or a single row repeat it:
                        // rows ["a","b"] and ["b","c"] give a, b, c, in first-seen order.
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /** Replaces table 1 or 2 with one row holding these ids, as LoginActivity stores them. */
    private static void writeIds(int table, List<String> ids) {
        // The whole list is written each time, so after this call the table holds exactly one row
        // whatever it held before, and readIds returns the same ids in the same order.
        String json = MiscUtils.getGsonInstance().toJson(ids);
        SqliteDBHandler.getInstance().deleteAllData(table);
        if (table == 1) {
            Likes likes = new Likes();
            likes.setLike_content_ids(json);
            SqliteDBHandler.getInstance().insertData(1, likes);
        } else {
            Purchases purchases = new Purchases();
            purchases.setPurchase_content_ids(json);
            SqliteDBHandler.getInstance().insertData(2, purchases);
        }
    }

    //endregion

    //region contents

    /**
     * The SQLite model of a content of bucket code under parentId ("1" for a bucket's top level).
     * locked is "true" only for locked content not recorded as purchased; like_count leaves out
     * this user's own like, which the screens add for a liked content. With a context, the row is
     * also cached in table 5 and a poll's options in table 3.
     */
    public static BucketContentsData getBucketDataObject(Context context, String code, String parentId, BucketInnerContent content) {
        BucketContentsData data = new BucketContentsData();
        data._id = content._id;
        data.bucket_id = content.bucket_id;
        // code and parent_id are the key columns of table 5, so
        // getContentListByBucketCodeAndParentId finds this row with the same pair.
        data.code = code;
        data.parent_id = parentId;
        data.name = content.name;
        data.caption = content.caption;
        data.type = content.type;
        // Worked out now from table 2. A content bought after this row is cached keeps the cached
        // "true" until the row is built again.
        data.locked = isLocked(content);
        data.coins = content.coins;
        data.duration = content.duration;
        data.is_album = content.is_album;
        data.count = content.count;
        data.photo_cover = content.photo_cover;
        data.video_url = content.video_url;
        // Without a video object, video_cover, embed_code and player_type stay null; a photo
        // content relies on photo_cover instead.
        if (content.video != null) {
            data.video_cover = content.video.cover;
            data.embed_code = content.video.embed_code;
            data.player_type = content.video.player_type;
        }
        data.like_count = likeCount(content);
        // A missing stats object gives the count "0", never null.
        data.comment_count = String.valueOf(content.stats != null ? content.stats.comments : 0);
        data.is_commentbox_enable = content.is_commentbox_enable;
        data.date_diff_for_human = content.date_diff_for_human;
        data.web_label = content.web_label;
        data.web_url = content.web_url;
        data.source = content.source;
        data.facebook_id = content.facebook_id;
        data.is_expired = content.is_expired;
        data.expired_at = content.expired_at;
        data.total_votes = content.total_votes;
        // With a null context the method only converts and writes nothing to the database.
        if (context != null) {
            // insertData always adds a row to table 5. Converting the same content twice caches it
            // twice unless the caller first clears that code and parent, for example with
            // deleteDataByCodeAndParentId.
            SqliteDBHandler.getInstance().insertData(5, data);
            if (content.poll_options != null) {
                for (PollOtionsData option : content.poll_options) {
                    // Gives the option this content's id so that getPollOptionList(content._id)
                    // finds it. This changes the option object inside content itself.
                    if (option.poll_content_id == null) {
                        option.poll_content_id = content._id;
                    }
                    // For table 3, insertData updates an option already stored under the same
                    // option id, which keeps its my_vote, so refreshing a poll does not lose the
                    // user's vote.
                    SqliteDBHandler.getInstance().insertData(3, option);
                }
            }
        }
        return data;
    }

    /** The SQLite model of a video content, with the same locked and like_count rules. */
    public static VideoBucketContentsData getVideoBucketDataObject(BucketInnerContent content) {
        // Builds only the model; unlike getBucketDataObject with a context, it stores nothing.
        VideoBucketContentsData data = new VideoBucketContentsData();
        data._id = content._id;
        data.bucket_id = content.bucket_id;
        data.name = content.name;
        data.caption = content.caption;
        data.duration = content.duration;
        data.coins = content.coins;
        data.locked = isLocked(content);
        data.is_album = content.is_album;
        data.childrenCount = content.childrenCount;
        data.video_url = content.video_url;
        if (content.video != null) {
            data.video_cover = content.video.cover;
            data.embed_code = content.video.embed_code;
            data.player_type = content.video.player_type;
        }
        data.like_count = likeCount(content);
        data.comment_count = String.valueOf(content.stats != null ? content.stats.comments : 0);
        data.is_commentbox_enable = content.is_commentbox_enable;
        data.date_diff_for_human = content.date_diff_for_human;
        data.web_label = content.web_label;
        data.web_url = content.web_url;
        return data;
    }

    private static String isLocked(BucketInnerContent content) {
        // Examples: locked "TRUE" with an id not in table 2 gives "true"; locked "true" with a
        // bought id gives "false"; a null locked gives "false".
        return String.valueOf("true".equalsIgnoreCase(content.locked) && !isContentPurchased(content._id));
    }

    private static String likeCount(BucketInnerContent content) {
        long likes = content.stats != null ? content.stats.likes : 0;
        // Example: 10 likes on a content this user liked gives "9". A count of 0 stays "0" even
        // when liked, so the result is never negative.
        if (likes > 0 && isContentLiked(content._id)) {
            likes--;
        }
        return String.valueOf(likes);
    }

    /** The picture of a content: its photo, else its video cover, else "". */
    public static String getPhotoFromContent(BucketContentsData content) {
        // isEmpty treats "" the same as null, so an empty photo_cover falls through to the video
        // cover.
        if (!TextUtils.isEmpty(content.photo_cover)) {
            return content.photo_cover;
        }
        return content.video_cover != null ? content.video_cover : "";
    }

    public static void showContentPreviewCopy(Context context, BucketContentsData content) {
        // A null caption shows the picture alone, with no caption row.
        showContentPreview(context, getPhotoFromContent(content), content.caption);
    }

    /** The picture full screen and zoomable, with the caption under it when there is one. */
    public static void showContentPreview(Context context, String url, String caption) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TouchImageView imageView = new TouchImageView(context, null);
        // A height of 0 with weight 1 makes the picture take all the height the caption does not
        // use.
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (!TextUtils.isEmpty(caption)) {
            TextView tvCaption = new TextView(context);
            tvCaption.setText(caption);
            tvCaption.setTextColor(ContextCompat.getColor(context, R.color.app_white));
            int padding = dp2px(16, context);
            tvCaption.setPadding(padding, padding, padding, padding);
            layout.addView(tvCaption);
        }
        // With no URL the viewer still opens, empty.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(imageView);
        }
        // A plain Dialog in a full-screen black theme; nothing in it calls dismiss, so it is
        // closed with Back.
        android.app.Dialog dialog = new android.app.Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.show();
    }

    /** Saves the picture (the download menu item). */
    public static void openAction(Context context, String url) {
        // Both public entry points lead to the same saveImage.
        saveImage(context, url);
    }

    public static void saveImageLocally(Activity activity, String url) {
        saveImage(activity, url);
    }

    /** Downloads the picture into Pictures/app name and tells the user when it is there. */
    private static void saveImage(final Context context, final String url) {
        // The thread holds only the application context, so it can finish and show its toast after
        // the screen is gone without keeping the activity alive.
        final Context appContext = context.getApplicationContext();
        // The download and the file writing run on a new thread, never on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appContext.getString(R.string.app_name));
                    dir.mkdirs();
                    String name = Uri.parse(url).getLastPathSegment();
                    // The time prefix stops a second save of the same URL from overwriting the
                    // first. A URL with no path segment is saved as image.jpg with that prefix.
                    File file = new File(dir, System.currentTimeMillis() + "_" + (name != null ? name : "image.jpg"));
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    // Registers the new file with the media store so that gallery apps list it.
                    android.media.MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
                    message = "Image saved";
                } catch (Exception e) {
                    e.printStackTrace();
                    message = appContext.getString(R.string.str_something_wrong);
                }
                final String text = message;
                // A Toast must be shown on the main thread, so the result is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    //endregion

    //region sharing, media files, settings

    /** Opens the share chooser with the text (the app's store link when empty) and returns its intent. */
    public static Intent getShareIntent(String text) {
        Context context = PoonamApplication.getPoonamAppContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? context.getString(R.string.app_name) + " " + storeLink(context) : text);
        Intent chooser = Intent.createChooser(intent, "Share via");
        // The chooser is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        // Returns the plain ACTION_SEND intent, not the chooser; the chooser has already been
        // started above.
        return intent;
    }

    /** Shares a link to a content (the store link carrying its bucket code and id). */
    public static void shareLongDynamicLink(Context context, String bucketCode, String contentId) {
        // storeLink already contains a "?", so the extra parameters are joined with "&".
        // Uri.encode escapes codes and ids that contain spaces or reserved characters.
        getShareIntent(context.getString(R.string.app_name) + " " + storeLink(context)
                + "&bucket_code=" + Uri.encode(bucketCode) + "&content_id=" + Uri.encode(contentId));
    }

    /** Shares a link to an episode of an audio album. */
    public static void shareAudioDynamicLink(Activity activity, String caption, String title, String date, String cover, String count,
                                             String bucketCode, String parentId, String bucketId, String contentId) {
        // A null title becomes "", so the text then starts with a space followed by the link.
        getShareIntent((title != null ? title : "") + " " + storeLink(activity) + "&bucket_code=" + Uri.encode(bucketCode)
                + "&bucket_id=" + Uri.encode(bucketId) + "&parent_id=" + Uri.encode(parentId) + "&content_id=" + Uri.encode(contentId));
    }

    private static String storeLink(Context context) {
        // Built from the running package name, so every build links to the store page of its own
        // package.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** A file Uri for a new camera picture (type 1) in Pictures/directoryName. */
    public static Uri getOutputMediaFileUri(int type, String directoryName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
        // Returns null when the folder is missing and cannot be created. Otherwise the name
        // carries the current time in milliseconds, so consecutive pictures get different files.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** The bitmap scaled so that its longer side is maxSize, keeping its shape. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null) {
            return null;
        }
        // Example: 4000x3000 with maxSize 1000 gives ratio 1.333, so 1000x750; 3000x4000 gives
        // ratio 0.75, so 750x1000. A square (ratio 1) takes the second branch and becomes maxSize
        // by maxSize. Smaller images are scaled up the same way.
        float ratio = (float) image.getWidth() / image.getHeight();
        int width = ratio > 1 ? maxSize : Math.round(maxSize * ratio);
        int height = ratio > 1 ? Math.round(maxSize / ratio) : maxSize;
        // max(…, 1) stops a very thin image from asking for a side of 0, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(image, Math.max(width, 1), Math.max(height, 1), true);
    }

    /** The file path behind a picked image's Uri (its own path when the media store has none). */
    public static String getRealPathFromURI(Uri uri, Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Asks for the media store's DATA column. When there is no cursor, no row, or a null
        // value, the Uri's own path is returned instead.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static void openAppSettings(Context context) {
        // Opens the system settings page of this app, where the user can grant permissions that
        // were turned down earlier; NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //endregion

    //region dialogs

    /** The alert_dialog_two layout: tvTitle, btn_cancle closes, btn_yes closes and runs onYes. */
    private static void twoButtonDialog(Context context, String title, String yes, final View.OnClickListener onYes) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_two, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        Button btnYes = (Button) view.findViewById(R.id.btn_yes);
        btnYes.setText(yes);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means onYes runs with this dialog already gone, so an action that
                // opens another dialog does not stack it on top of this one.
                dialog.dismiss();
                onYes.onClick(v);
            }
        });
        dialog.show();
    }

    public static void DialogOneButton(Context context, String title, String message, boolean cancelable) {
        // OK has no listener and closes the dialog by itself; with cancelable false, Back and taps
        // outside do not close it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void singleDialog(Context context, String message) {
        // The same as singleBtnMsgDialog with no callback.
        singleBtnMsgDialog(context, message, null);
    }

    public static void singleBtnMsgDialog(Context context, String message) {
        singleBtnMsgDialog(context, message, null);
    }

    /** The message with an OK button; the callback, if any, runs when OK is pressed. */
    public static void singleBtnMsgDialog(Context context, String message, final Callback callback) {
        // Cannot be cancelled, so OK is the only way out and Back cannot skip the callback.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onTaskCompleted();
                        }
                    }
                })
                .show();
    }

    /** A newer version exists: Update opens the app's store page. */
    public static void appVersionDialog(final Context context) {
        // The Cancel button still closes this dialog, so the update is offered but not forced.
        twoButtonDialog(context, "A new version of the app is available. Please update to continue.", "Update", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
            }
        });
    }

    /** The server is under maintenance: the message, and OK closes the screen. */
    public static void showMaintenanceErrorDialog(final Activity activity, String message) {
        // The dialog cannot be cancelled, so the screen stays open until OK is pressed.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.str_info))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** Asks once for feedback and sends it with API.postTransactionFeedBack. */
    public static void showFeedbackDialog(final Context context) {
        // The flag is cleared before the user answers, so Cancel also counts as the one time the
        // dialog was shown.
        Appconstants.feedback = false;
        final EditText etFeedback = new EditText(context);
        etFeedback.setHint("Your feedback");
        new AlertDialog.Builder(context)
                .setTitle("Feedback")
                .setView(etFeedback)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = etFeedback.getText().toString().trim();
                        // Blank or whitespace-only text closes the dialog without sending
                        // anything.
                        if (text.length() == 0) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("feedback", text);
                        PostApiClient.get().postTransactionFeedBack(SingletonUserInfo.getInstance().getUserToken(), map, API_VERSION)
                                .enqueue(new RestCallBack<ResponseBean>() {
                                    @Override
                                    public void onResponseSuccess(Response<ResponseBean> response) {
                                        // Any answer that has a body is shown as a toast, whatever
                                        // its status code.
                                        if (response.body() != null) {
                                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onResponseFailure(int errorCode, String message) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .show();
    }

    public static void showRewardDialog(Context context, String description) {
        new AlertDialog.Builder(context)
                .setTitle("Congratulations!")
                .setMessage(description)
                .setPositiveButton("OK", null)
                .show();
    }

    //endregion

    /** The login prompt: Log In opens LoginActivity. */
    public static void AlertDialogTwoButton(final Context context) {
        twoButtonDialog(context, "Please log in to continue.", "Log In", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LoginActivity on top of the current screen, which stays on the back
                // stack.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /** Asks to log out; Yes logs out through HomeScreen.callLogOutAPI. */
    public static void AlertDialogLogOut(Context context, String message) {
        twoButtonDialog(context, message, "Log Out", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no HomeScreen instance exists.
                if (HomeScreen.getInstance() != null) {
                    HomeScreen.getInstance().callLogOutAPI();
                }
            }
        });
    }

    /**
     * Offers a locked content for its coins (a guest gets the login prompt); Unlock buys it with
     * API.purchaseContent. A purchase is recorded in table 2 (so isContentPurchased is true for
     * it from then on), the balance refreshed, and purchaseResponse told (true, position); a
     * refusal shows the server's message and tells (false, position).
     */
    public static void showDialogPaidContentCopy(final Context context, final BucketContentsData content, final int position,
                                                 final ContentPurchaseResponse purchaseResponse) {
        // Guests are stopped before any dialog opens, so purchaseResponse is never called for
        // them.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            AlertDialogTwoButton(context);
            return;
        }
        twoButtonDialog(context, "Unlock this content for " + content.coins + " coins?", "Unlock", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast is shown and purchaseResponse is not told anything.
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                final String token = SingletonUserInfo.getInstance().getUserToken();
                HashMap<String, String> map = new HashMap<>();
                // Only content_id goes into the request; content.coins is shown in the question
                // but not sent.
                map.put("content_id", content._id);
                PostApiClient.get().purchaseContent(token, map, API_VERSION).enqueue(new RestCallBack<PurchaseResponse>() {
                    @Override
                    public void onResponseSuccess(Response<PurchaseResponse> response) {
                        if (response.body() != null && response.body().status_code == 200) {
                            // Read, add once, rewrite: table 2 stays a single row, and ids bought
                            // earlier remain in it.
                            List<String> ids = readIds(2);
                            if (!ids.contains(content._id)) {
                                ids.add(content._id);
                                writeIds(2, ids);
                            }
                            callUpdateCoins(token);
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            // position is passed back unchanged so the caller can refresh that
                            // list item.
                            purchaseResponse.contentPurchaseResponse(true, position);
                        } else {
                            singleDialog(context, response.body() != null ? response.body().message : context.getString(R.string.str_something_wrong));
                            // Both a refusal here and a failed call below report false with the
                            // same position.
                            purchaseResponse.contentPurchaseResponse(false, position);
                        }
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        singleDialog(context, message);
                        purchaseResponse.contentPurchaseResponse(false, position);
                    }
                });
            }
        });
    }

    /** Plays a video: "youtube" in YouTubeActivity with its embed, any other with a URL in ExoplayerView. */
    public static void openifVideoCopy(Context context, BucketContentsData content) {
        // Checked first, so nothing opens offline, whatever the player type.
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
        } else if ("youtube".equals(content.player_type)) {
            if (!TextUtils.isEmpty(content.embed_code)) {
                Intent intent = new Intent(context, YouTubeActivity.class);
                intent.putExtra("video_url", content.video_url);
                intent.putExtra("embed", content.embed_code);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (!TextUtils.isEmpty(content.video_url)) {
            Intent intent = new Intent(context, ExoplayerView.class);
            intent.putExtra("VIDEO_URL", content.video_url);
            intent.putExtra("COVER_IMG", content.video_cover);
            intent.putExtra("VIDEO_NAME", content.name);
            intent.putExtra("isStrechedModeOn", false);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /** Plays the video at position of the videos page (the model made of it) as openifVideoCopy does. */
    public static void openifVideoContent(Context context, BucketContentsData content, ArrayList<VideoBucketContentsData> contents, int position) {
        openifVideoCopy(context, content);
    }

    /** The hidden payment switch: Google Play opens ActivityPurchaseCoins; Paytm stays with the wallet's Paytm button. */
    public static void choosePaymentOption(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Choose payment option")
                .setItems(new String[]{"Paytm", "Google Play"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the items array: 1 is "Google Play", and
                        // choosing 0 only closes the list.
                        if (which == 1) {
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }
                })
                .show();
    }
}
