/*
 * Opens bucket page 2 against the local backend and checks its three-item grid. The third item
 * shows the paid lock. Tapping the first item opens a preview dialog. Tapping the second starts
 * ExoplayerView with the video's name as an extra. row scrolls a position into view and idles the
 * looper, so its holder exists before it is read.
 */
package com.nornetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.ExoplayerView;
import com.nornetec.backend.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentShowsCopyTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shows grid: a photo opens its preview, a video plays, the paid one shows its lock. */
    @Test
    public void showsGridOpensShows() throws Exception {
        final Fragment page = TestSupport.openBucketPage(2);
        final RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.rcv_list);
        // The adapter fills only after the backend answers, so the count is polled rather than
        // read once.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.relative_paid_lock).getVisibility());

        row(grid, 0).findViewById(R.id.iv_country_photo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // Advances the looper clock a second after the dismissal, so the next tap does not land in
        // the same instant.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(grid, 1).findViewById(R.id.iv_country_photo).performClick();
        Intent play = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        // VIDEO_NAME carries the item's title from the backend data.
        assertEquals("Live at the park", play.getStringExtra("VIDEO_NAME"));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, hence
        // the scroll and the layout pass first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
