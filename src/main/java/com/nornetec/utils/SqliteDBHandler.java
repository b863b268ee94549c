package com.nornetec.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.nornetec.PoonamApplication;
import com.nornetec.models.ledger.LedgerInnerObject;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.models.sqlite.CoinPkgPurchaseHistoryData;
import com.nornetec.models.sqlite.CommentsListInfo;
import com.nornetec.models.sqlite.ContentPurchaseHistoryData;
import com.nornetec.models.sqlite.GoLiveGiftsItem;
import com.nornetec.models.sqlite.InAppPackages;
import com.nornetec.models.sqlite.Likes;
import com.nornetec.models.sqlite.PollOtionsData;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.models.sqlite.RewardHistoryData;
import com.nornetec.models.sqlite.Stickers;
import com.nornetec.models.sqlite.TopFansLeaderboard;
import com.nornetec.models.sqlite.VideoBucketContentsData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local cache: one SQLite database with a table per number the code uses. A row keeps
 * its model as Gson JSON in "data", next to the key columns the queries filter on. Rows come back
 * in the order they were written.
 * <pre>
 *  1 likes                     sqlite.Likes (the liked content ids)
 *  2 purchases                 sqlite.Purchases (the purchased content ids)
 *  3 poll_options              sqlite.PollOtionsData by poll_content_id and option_id, with my_vote
 *  4 gifts                     sqlite.GoLiveGiftsItem by type ("stickers", ...)
 *  5 bucket_contents           sqlite.BucketContentsData by code and parent_id
 *  6 video_contents            sqlite.VideoBucketContentsData
 *  7 inapp_packages            sqlite.InAppPackages
 *  8 comments                  sqlite.CommentsListInfo by bucket_id and content_id
 *  9 ledger                    ledger.LedgerInnerObject (the passbook)
 * 10 coin_purchase_history     sqlite.CoinPkgPurchaseHistoryData
 * 11 content_purchase_history  sqlite.ContentPurchaseHistoryData
 * 12 top_fans                  sqlite.TopFansLeaderboard
 * 13 reward_history            sqlite.RewardHistoryData
 * 14 stickers                  sqlite.Stickers (the user's sticker purchase)
 * </pre>
 */
public class SqliteDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_cache.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] TABLES = {null, "likes", "purchases", "poll_options", "gifts",
            "bucket_contents", "video_contents", "inapp_packages", "comments", "ledger",
            "coin_purchase_history", "content_purchase_history", "top_fans", "reward_history", "stickers"};

    private static final Class<?>[] ROW_TYPES = {null, Likes.class, Purchases.class, PollOtionsData.class,
            GoLiveGiftsItem.class, BucketContentsData.class, VideoBucketContentsData.class, InAppPackages.class,
            CommentsListInfo.class, LedgerInnerObject.class, CoinPkgPurchaseHistoryData.class,
            ContentPurchaseHistoryData.class, TopFansLeaderboard.class, RewardHistoryData.class, Stickers.class};

    private static final String[] KEY_COLUMNS = {null, "", "",
            "poll_content_id TEXT, option_id TEXT, my_vote INTEGER NOT NULL DEFAULT 0, ", "type TEXT, ",
            "code TEXT, parent_id TEXT, ", "", "", "bucket_id TEXT, content_id TEXT, ", "", "", "", "", "", ""};

    private static SqliteDBHandler instance;

    private final Context context;
    private final Gson gson = MiscUtils.getGsonInstance();

    private SqliteDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** The handler of the running application (a new application, as each test starts, gets a new one). */
    public static synchronized SqliteDBHandler getInstance() {
        Context appContext = PoonamApplication.getPoonamAppContext();
        if (instance == null || instance.context != appContext) {
            instance = new SqliteDBHandler(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int table = 1; table < TABLES.length; table++) {
            db.execSQL("CREATE TABLE " + TABLES[table] + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_COLUMNS[table] + "data TEXT NOT NULL)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a cache: start again empty.
        for (int table = 1; table < TABLES.length; table++) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLES[table]);
        }
        onCreate(db);
    }

    /** Adds the row (the model of that table, see the class comment) to the table. */
    public void insertData(int table, Object row) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(row));
        switch (table) {
            case 3:
                PollOtionsData option = (PollOtionsData) row;
                values.put("poll_content_id", key(option.poll_content_id));
                values.put("option_id", key(option.id));
                // An option stored before gets its new label and count, and keeps the user's vote.
                if (getWritableDatabase().update(TABLES[3], values, "option_id = ?", new String[]{key(option.id)}) > 0) {
                    return;
                }
                break;
            case 4:
                values.put("type", key(((GoLiveGiftsItem) row).type));
                break;
            case 5:
                values.put("code", key(((BucketContentsData) row).code));
                values.put("parent_id", key(((BucketContentsData) row).parent_id));
                break;
            case 8:
                values.put("bucket_id", key(((CommentsListInfo) row).bucketId));
                values.put("content_id", key(((CommentsListInfo) row).contentId));
                break;
        }
        getWritableDatabase().insert(TABLES[table], null, values);
    }

    /** Every row of the table as its model (an empty list when there is none). */
    public <T> List<T> readAllData(int table) {
        return query(table, null);
    }

    public long getRowCount(int table) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLES[table]);
    }

    public void deleteAllData(int table) {
        getWritableDatabase().delete(TABLES[table], null, null);
    }

    /** The cached top level of one bucket (parent id "1"), without its albums' children. */
    public List<BucketContentsData> getContentListByBucketCode(String code) {
        return getContentListByBucketCodeAndParentId(code, "1");
    }

    /** The cached contents of one album (or, with parent id "1", of a bucket's top level). */
    public List<BucketContentsData> getContentListByBucketCodeAndParentId(String code, String parentId) {
        return query(5, "code = ? AND parent_id = ?", key(code), key(parentId));
    }

    public void deleteDataByBucketCode(String code) {
        deleteDataByCodeAndParentId(code, "1");
    }

    public void deleteDataByCodeAndParentId(String code, String parentId) {
        getWritableDatabase().delete(TABLES[5], "code = ? AND parent_id = ?", new String[]{key(code), key(parentId)});
    }

    /** The cached comments of one content (table 8). */
    public List<CommentsListInfo> getCommentsListByBucketCode(String bucketId, String contentId) {
        return query(8, "bucket_id = ? AND content_id = ?", key(bucketId), key(contentId));
    }

    /** Drops the cached comments of one content. */
    public void deleteCommentsDataById(String bucketId, String contentId) {
        getWritableDatabase().delete(TABLES[8], "bucket_id = ? AND content_id = ?", new String[]{key(bucketId), key(contentId)});
    }

    /** The cached gifts of one type (table 4), e.g. "stickers". */
    public List<GoLiveGiftsItem> getGiftByType(String type) {
        return query(4, "type = ?", key(type));
    }

    public void deleteGiftByType(String type) {
        getWritableDatabase().delete(TABLES[4], "type = ?", new String[]{key(type)});
    }

    /** The cached top fans (table 12). */
    public List<TopFansLeaderboard> getTopFanLeaderBoardList() {
        return query(12, null);
    }

    /** The cached options of one poll (table 3). */
    public List<PollOtionsData> getPollOptionList(String pollId) {
        return query(3, "poll_content_id = ?", key(pollId));
    }

    /** The id of the option the user voted for in this poll, or "" when they have not voted. */
    public String getVotedPollOptionId(String pollId) {
        Cursor cursor = getReadableDatabase().query(TABLES[3], new String[]{"option_id"},
                "poll_content_id = ? AND my_vote = 1", new String[]{key(pollId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** Records the user's vote for this option. */
    public void updatePollMyVote(String optionId) {
        ContentValues values = new ContentValues();
        values.put("my_vote", 1);
        getWritableDatabase().update(TABLES[3], values, "option_id = ?", new String[]{key(optionId)});
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(int table, String selection, String... args) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLES[table], new String[]{"data"}, selection,
                selection != null ? args : null, null, null, "row_id");
        try {
            while (cursor.moveToNext()) {
                rows.add((T) gson.fromJson(cursor.getString(0), ROW_TYPES[table]));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Key columns hold "" for a missing id, so that a query with the same missing id finds them. */
    private static String key(String value) {
        return value != null ? value : "";
    }
}
