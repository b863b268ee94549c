package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.utils.SqliteDBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Drawer → Log Out → Yes: the user's data and tables are gone, LoginActivity opens, the drawer offers Log In. */
    @Test
    public void logOutFromTheDrawer() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        SqliteDBHandler.getInstance().insertData(14, new com.nornetec.models.sqlite.Stickers("true"));

        home.findViewById(R.id.tv_LogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_LogIn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_LogOut).getVisibility());
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().contains(PPSharedPreference.PREF_AUTH_TOKEN));
        assertEquals(0, SqliteDBHandler.getInstance().getRowCount(14));
    }
}
