/*
 * Renders two paid photo items through ShowsAdapterCopy in a real RecyclerView and checks the
 * paid-lock overlay on each row against a purchase record stored first. The record holds a Gson
 * JSON array of content ids. It is inserted before the adapter is built, so it already exists when
 * the rows bind. The list is then measured and laid out by hand so both rows are real child views.
 */
package com.nornetec.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.nornetec.R;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.utils.SqliteDBHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowsAdapterCopyTest {

    /** The purchase record kept at login (table 2) unlocks that paid item and no other. */
    @Test
    public void purchaseRecordUnlocksOnlyThePurchasedItem() {
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(new Gson().toJson(Arrays.asList("bought")));
        // Stored before the adapter exists, so any purchase lookup made while rows bind finds it.
        SqliteDBHandler.getInstance().insertData(2, purchases);

        List<BucketContentsData> contents = new ArrayList<>(Arrays.asList(paidPhoto("bought"), paidPhoto("other")));
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(R.style.AppTheme);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ShowsAdapterCopy(activity, contents, null));
        activity.setContentView(list);
        // Without an explicit measure and layout, RecyclerView creates no child views and
        // getChildAt would return null. The 4000-pixel height leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // Children follow list order: child 0 is the "bought" item and child 1 is "other".
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.relative_paid_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.relative_paid_lock).getVisibility());
    }

    /**
     * Builds a minimal paid photo: 20 coins, not an album, and an empty cover path.
     */
    private static BucketContentsData paidPhoto(String id) {
        BucketContentsData data = new BucketContentsData();
        data._id = id;
        data.type = "photo";
        data.coins = "20";
        data.is_album = "false";
        data.photo_cover = "";
        return data;
    }
}
