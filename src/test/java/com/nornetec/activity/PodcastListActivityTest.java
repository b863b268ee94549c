/*
 * Tests the way from HomeScreen's drawer to the album list, against a local backend started and
 * stopped around each test. When a logged-in user taps music, PodcastListActivity starts; the test
 * builds it from the recorded intent, and its first album tap starts PodcastDetailViewActivity
 * with the album's extras. When a guest taps music, nothing starts and a login prompt shows.
 * clickMusic, shared by both tests, builds HomeScreen, waits for the drawer and taps its music
 * row.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PodcastListActivityTest {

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

    /** Job 1: drawer → music → the bucket's albums; a tap opens the album with its extras. */
    @Test
    public void musicBucketListsAlbums() throws Exception {
        // The login happens before HomeScreen is built, so the drawer tap is made as a logged-in
        // user.
        TestSupport.logIn("fan@example.com", "fan123");
        HomeScreen home = clickMusic();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PodcastListActivity list = Robolectric.buildActivity(PodcastListActivity.class, intent).setup().get();
        final ListView albums = (ListView) list.findViewById(R.id.lv_albums);
        // The albums load asynchronously, so the test waits for the list before counting its
        // single album.
        TestSupport.idleUntil(() -> albums.getAdapter().getCount() > 0);

        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Songs and episodes", ((TextView) list.findViewById(R.id.tv_album_title)).getText().toString());
        // Simulated time lets the list lay out its rows, so the item click reaches a bound row.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(albums).performItemClick(0);
        Intent album = shadowOf(list).getNextStartedActivity();
        assertEquals(PodcastDetailViewActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Monsoon Sessions", album.getStringExtra("TITLE_ALBUM"));
        assertEquals("12", album.getStringExtra("COUNT_ALBUM"));
        assertEquals("b_music", album.getStringExtra("BUCKET_ID"));
        // The extras carry the album's bucket and parent ids, which the detail screen needs to
        // load its episodes.
        assertEquals("m1", album.getStringExtra("PARENT_ID"));
    }

    /** A guest who taps music gets the login prompt and no album list. */
    @Test
    public void guestGetsLoginPrompt() throws Exception {
        HomeScreen home = clickMusic();
        // No recorded start intent means the guest's tap opened nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please log in to continue.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    private HomeScreen clickMusic() throws Exception {
        // Built without an intent, unlike the launch intent the login test uses.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        final RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        // The drawer's adapter is set asynchronously, so the tap waits until it exists and then
        // idles one simulated second so the rows are laid out.
        TestSupport.idleUntil(() -> drawer.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // the drawer's rows: every bucket but ask, so music is the sixth
        drawer.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_menu).performClick();
        return home;
    }
}
