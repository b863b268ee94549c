package com.nornetec.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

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

    /** The start: the launcher's drawer lists the stand-in's buckets, the strip its top fans. */
    @Test
    public void startShowsBucketsAndTopFans() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        final RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        final RecyclerView topFans = (RecyclerView) home.findViewById(R.id.rvTopFans);

        TestSupport.idleUntil(() -> drawer.getAdapter() != null && topFans.getAdapter() != null);

        // every bucket but "ask", which the drawer leaves out
        assertEquals(server.state.data.getAsJsonArray("buckets").size() - 1, drawer.getAdapter().getItemCount());
        assertEquals(server.state.data.getAsJsonObject("leaderboard").getAsJsonArray("leader_board_users").size(), topFans.getAdapter().getItemCount());
    }
}
