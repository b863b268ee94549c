/*
 * A Robolectric test of the fourth tab on the first bucket page. It stops the BackendServer so the
 * tab's first load fails, restarts the server on the same port and presses Retry. It then clicks
 * two video rows and checks the intents they start. No fan logs in: the server answers
 * contents/lists and media requests without a token.
 */
package com.nornetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.ExoplayerView;
import com.nornetec.activity.YouTubeActivity;
import com.nornetec.backend.BackendServer;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideosCopyTest {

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

    /** A failed first load, Retry loads the first page; an internal video plays, a youtube one opens with its embed. */
    @Test
    public void retryLoadsFirstPageAndVideosPlay() throws Exception {
        // The first bucket page hosts the tab layout and the pager, and the saved port lets the
        // restarted server keep the URL the app uses.
        Fragment social = TestSupport.openBucketPage(0);
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        ((TabLayout) social.getActivity().findViewById(R.id.tab_layout)).getTabAt(3).select();
        // Tab 3's fragment from the pager adapter; its view shows layoutNoInternet once the load
        // fails with no server running.
        final Fragment page = ((FragmentPagerAdapter) ((ViewPager) social.getActivity().findViewById(R.id.frag_pager)).getAdapter()).getItem(3);
        TestSupport.idleUntil(() -> page.getView() != null && page.getView().findViewById(R.id.layoutNoInternet).getVisibility() == View.VISIBLE);

        // The new server on the saved port starts again from fresh data.
        server = com.nornetec.backend.BackendServer.start(port);
        page.getView().findViewById(R.id.btn_error_retry).performClick();
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rcv_list);
        // At least four items must arrive after Retry, enough for the two rows clicked.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 4);

        row(list, 0).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent play = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        // The internal video plays from the server's own media path, so the expected URL is built
        // from the current base URL.
        assertEquals(server.baseUrl() + "media/clip.wav", play.getStringExtra("VIDEO_URL"));
        assertEquals("Monsoon (teaser)", play.getStringExtra("VIDEO_NAME"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(list, 1).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent youtube = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), youtube.getComponent().getClassName());
        // The youtube row passes its embed code to YouTubeActivity instead of a URL.
        assertEquals("aqz-KE-bpKQ", youtube.getStringExtra("embed"));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling make sure the holder exists before it is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
