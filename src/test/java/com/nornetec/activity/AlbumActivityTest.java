package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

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

    /** The album's three children on one page (no footer), the pager at the tapped photo, a like there. */
    @Test
    public void albumListsChildrenAndOpensPager() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        // as the photo page starts it for the album p2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("TITLE_ALBUM", "Album: Tour diary").putExtra("BUCKET_ID", "b_photos")
                .putExtra("BUCKET_CODE", "photos").putExtra("PARENT_ID", "p2");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) album.findViewById(R.id.rcv_list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(3, list.getAdapter().getItemCount());

        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_country_photo).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_vp_album).getVisibility());
        assertEquals(1, ((ViewPager) album.findViewById(R.id.vp_album)).getCurrentItem());
        assertEquals("Sound check", ((TextView) album.findViewById(R.id.tvImageCaption)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        album.findViewById(R.id.ll_like_album).performClick();
        TestSupport.idleUntil(() -> server.state.likeCount("p2b") == 1);
    }
}
