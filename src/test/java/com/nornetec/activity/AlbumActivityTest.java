/*
 * Drives AlbumActivity under Robolectric against a backend server run in the same process, with
 * statics reset by TestSupport.newProcess and a fresh server before each test. The first test
 * opens album p2 as the photo page would, then follows a tap from the list into the pager and a
 * like through to the server's state. The second rewrites the data with more photos in p2 and
 * restarts the server on it. It then checks that a next page that failed while the server was down
 * lets a later refresh and scroll load the rest.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * Replaced when a test restarts the server, so tearDown stops whichever one is current.
     */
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
        // After the first rows appear, a second of looper time lets late work settle before the
        // exact count is checked; three rows means no loading footer follows the album's children.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(3, list.getAdapter().getItemCount());

        // The row must be scrolled into view and laid out first; otherwise
        // findViewHolderForAdapterPosition returns null and the tap throws.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_country_photo).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_vp_album).getVisibility());
        // The pager opens at the tapped index, 1, whose caption is Sound check.
        assertEquals(1, ((ViewPager) album.findViewById(R.id.vp_album)).getCurrentItem());
        assertEquals("Sound check", ((TextView) album.findViewById(R.id.tvImageCaption)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        album.findViewById(R.id.ll_like_album).performClick();
        // The like is counted on p2b, the child shown at pager index 1.
        TestSupport.idleUntil(() -> server.state.likeCount("p2b") == 1);
    }

    /** A next page fails, a pull to refresh reloads the first: scrolling then loads the next page. */
    @Test
    public void afterAFailedPageARefreshPagesOn() throws Exception {
        // the starting data with 14 more photos in p2: 17, two pages of 15
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/backend/data/backend.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray contents = data.getAsJsonArray("contents");
        // Finds p2a in the stored contents to copy; if no entry has that id, photo stays null and
        // deepCopy below throws.
        JsonObject photo = null;
        for (int i = 0; i < contents.size(); i++) {
            if ("p2a".equals(contents.get(i).getAsJsonObject().get("_id").getAsString())) photo = contents.get(i).getAsJsonObject();
        }
        // Fourteen copies with ids p2x0 to p2x13 plus the three children make 17, so the first
        // page of 15 shows with a footer row: 16 items.
        for (int i = 0; i < 14; i++) {
            JsonObject more = photo.deepCopy();
            more.addProperty("_id", "p2x" + i);
            contents.add(more);
        }
        Path dir = Files.createTempDirectory("backend");
        Files.write(dir.resolve("backend.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        // Stops the server setUp started, so it can be started again once backend.data is set.
        server.stop();
        System.setProperty("backend.data", dir.toString());
        // The finally clears backend.data so later tests start on the default data.
        try {
            server = TestSupport.startBackend();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                    .putExtra("TITLE_ALBUM", "Album: Tour diary").putExtra("BUCKET_ID", "b_photos")
                    .putExtra("BUCKET_CODE", "photos").putExtra("PARENT_ID", "p2");
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
            final RecyclerView list = (RecyclerView) album.findViewById(R.id.rcv_list);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 16); // and the footer

            // With the server down, scrolling to the footer asks for page 2 and fails; the toast
            // count taken first tells this failure's toast apart from earlier ones.
            server.stop();
            final int toasts = ShadowToast.shownToastCount();
            list.scrollToPosition(15);
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            // startBackend takes a new free port and points PostApiClient.BASE_URL at it.
            server = TestSupport.startBackend();

            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) album.findViewById(R.id.swipeRefreshLayout);
            // Calls the refresh listener SwipeRefreshLayout keeps in its private mListener, as a
            // pull-down would; setRefreshing(true) first makes the wait below end only when the
            // reload turns the spinner off.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            TestSupport.idleUntil(() -> !swipe.isRefreshing());

            // The list already sits at 15, so it goes to the top and back to reach the end again;
            // 17 means every child is loaded and the footer is gone.
            CommentsActivityTest.scrollAgain(list, 15);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17);
        } finally {
            System.clearProperty("backend.data");
        }
    }
}
