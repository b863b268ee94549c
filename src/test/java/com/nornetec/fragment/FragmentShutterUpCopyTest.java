/*
 * Exercises the photos bucket page (bucket 1) against the local backend: paging, previews, albums,
 * saving, likes, paid unlocks, the offline cache, web links and paging recovery. Most tests reach
 * the list through photos. It opens the page, stores it in the page field for later intent
 * lookups, and waits for six items: five rows plus the loading footer. row scrolls a position into
 * view and idles the main looper so its holder exists; text reads a TextView as a string.
 * TestSupport.newProcess and logIn set up the session. server.state is read to confirm what did or
 * did not reach the backend.
 */
package com.nornetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.AlbumActivity;
import com.nornetec.activity.SocialMediaLinkActivity;
import com.nornetec.activity.ViewLikesActivity;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentShutterUpCopyTest {

    private BackendServer server;
    /**
     * Set by photos and used to reach the hosting activity's started intents. The first test
     * declares a local variable of the same name, so it leaves this field unset.
     */
    private Fragment page;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The photos page: five rows, the sixth on scroll and then no more; preview, album, save. */
    @Test
    public void photosPageShowsRowsPagesOpensAndSaves() throws Exception {
        // Logging in lets the save taps at the end pass the login prompt that a guest gets.
        TestSupport.logIn("fan@example.com", "fan123");
        Fragment page = TestSupport.openBucketPage(1);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rcv_list);
        // five rows and the loading footer
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);

        View first = row(list, 0);
        assertEquals("Morning light", text(first, R.id.tv_caption));
        assertEquals("1 hour ago", text(first, R.id.tvDateTime));
        // Counts use the singular "Like" and "Comment" even at zero.
        assertEquals("0 Like", text(first, R.id.tv_total_likes));
        assertEquals("0 Comment", text(first, R.id.tv_comment_count));

        // Bringing the footer into view triggers the next page. The footer is then replaced by the
        // sixth row, so the count stays at six.
        row(list, 5);
        // The count alone cannot tell the footer from a loaded row, so the wait also needs a
        // caption at position 5.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6 && row(list, 5).findViewById(R.id.tv_caption) != null);
        assertEquals("Where it started", text(row(list, 5), R.id.tv_caption));
        // A further scroll past the end must load nothing more: the count stays at six and no new
        // footer appears.
        list.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.iv_country_photo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The second row is an album, so its tap starts AlbumActivity with the parent and bucket
        // ids instead of opening a preview.
        row(list, 1).findViewById(R.id.iv_country_photo).performClick();
        Intent album = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("p2", album.getStringExtra("PARENT_ID"));
        assertEquals("b_photos", album.getStringExtra("BUCKET_ID"));

        // the first save asks for the storage permission; once granted, a tap saves
        row(list, 0).findViewById(R.id.iv_download).performClick();
        // The first tap only asked for permission. Once both storage permissions are granted, the
        // second tap saves and shows the toast.
        shadowOf(page.getActivity()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.iv_download).performClick();
        assertEquals("Saving...", ShadowToast.getTextOfLatestToast());
    }

    /** A guest's like and save get the login prompt; nothing reaches the server. */
    @Test
    public void guestGetsLoginPrompt() throws Exception {
        // No logIn here, so the page is seen as a guest.
        final RecyclerView list = photos();
        row(list, 0).findViewById(R.id.linear_like_inner).performClick();
        assertEquals("Please log in to continue.", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        row(list, 0).findViewById(R.id.iv_download).performClick();
        assertEquals("Please log in to continue.", dialogTitle());
        // p1 still has zero likes at the backend, which shows neither guest tap sent a request.
        assertEquals(0, server.state.likeCount("p1"));
    }

    /** A like turns the heart red and counts once; a second tap sends nothing; who liked lists the fan. */
    @Test
    public void likeOnceAndWhoLiked() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        final RecyclerView list = photos();
        row(list, 0).findViewById(R.id.linear_like_inner).performClick();
        // Checked before the wait on the server, so the on-screen count rises right after the tap.
        assertEquals("1 Like", text(row(list, 0), R.id.tv_total_likes));
        TestSupport.idleUntil(() -> server.state.likeCount("p1") == 1);
        // The like is also recorded on the device under the content id.
        assertTrue(Utils.isContentLiked("p1"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The second tap must change neither the shown count nor the server's count.
        row(list, 0).findViewById(R.id.linear_like_inner).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("1 Like", text(row(list, 0), R.id.tv_total_likes));
        assertEquals(1, server.state.likeCount("p1"));

        // Tapping the count starts the likers screen. The activity is built by hand from the
        // started intent, because the shadow only records it.
        row(list, 0).findViewById(R.id.tv_total_likes).performClick();
        Intent likes = shadowOf(page.getActivity()).getNextStartedActivity();
        ViewLikesActivity screen = Robolectric.buildActivity(ViewLikesActivity.class, likes).setup().get();
        final RecyclerView users = (RecyclerView) screen.findViewById(R.id.rcv_list);
        TestSupport.idleUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
    }

    /** A locked photo: unlock for its coins, stays unlocked after a restart; too few coins keeps it locked. */
    @Test
    public void paidPhotoUnlocksForCoins() throws Exception {
        // This account cannot afford the 20 coins, and its balance reads 0 afterwards.
        TestSupport.logIn("arjun@example.com", "arjun123");
        RecyclerView list = photos();
        assertEquals("Unlock with 20 hearts.", text(row(list, 2), R.id.tv_content_cost));
        row(list, 2).findViewById(R.id.iv_country_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The message view can exist before the server's answer fills it, so the wait needs
        // non-empty text.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).length() > 0);
        assertEquals("You do not have enough coins", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.relative_paid_lock).getVisibility());
        // The refused unlock leaves the lock shown and the backend balance at 0.
        assertEquals(0, server.state.balance("arjun@example.com"));

        // A fresh process and a different login reopen the same page for a second user.
        TestSupport.newProcess();
        TestSupport.logIn("fan@example.com", "fan123");
        final RecyclerView fanList = photos();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(fanList, 2).findViewById(R.id.iv_country_photo).performClick();
        assertEquals("Unlock this content for 20 coins?", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // 480 after paying 20 coins means this account started at 500. The wait polls the balance
        // until the server's answer has been applied.
        TestSupport.idleUntil(() -> "480".equals(SingletonUserInfo.getInstance().getWalletBalance()));
        assertEquals(480, server.state.balance("fan@example.com"));
        // The lock drops on the same row without reopening the page.
        assertEquals(View.GONE, row(fanList, 2).findViewById(R.id.relative_paid_lock).getVisibility());

        // After another restart and login the row must still be unlocked, so the unlock is kept
        // beyond this process's memory.
        TestSupport.newProcess();
        TestSupport.logIn("fan@example.com", "fan123");
        RecyclerView again = photos();
        assertEquals(View.GONE, row(again, 2).findViewById(R.id.relative_paid_lock).getVisibility());
    }

    /** Offline, the page shows the cached top-level rows of the bucket, not an opened album's children. */
    @Test
    public void offlineShowsCachedTopLevelRows() throws Exception {
        RecyclerView list = photos();
        // Opening the album loads its three children. The offline check below shows they do not
        // replace the cached top-level rows.
        row(list, 1).findViewById(R.id.iv_country_photo).performClick();
        final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> ((RecyclerView) album.findViewById(R.id.rcv_list)).getAdapter().getItemCount() == 3);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as offline here.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The restart comes after going offline, so the reopened page can only show rows cached
        // earlier.
        TestSupport.newProcess();
        RecyclerView offline = (RecyclerView) TestSupport.openBucketPage(1).getView().findViewById(R.id.rcv_list);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Five rows and no loading footer, which is one fewer than the six seen online.
        assertEquals(5, offline.getAdapter().getItemCount());
        assertEquals("Morning light", text(row(offline, 0), R.id.tv_caption));
    }

    /** A card's web link opens its page at once, without a tap on the save icon first. */
    @Test
    public void webLinkOpensItsPage() throws Exception {
        // The backend's content JSON is edited in place before the page loads, so only p1 gets a
        // web_url and a web_label.
        for (JsonElement c : server.state.data.getAsJsonArray("contents")) {
            if (c.getAsJsonObject().get("_id").getAsString().equals("p1")) {
                c.getAsJsonObject().addProperty("web_url", "https://example.com/morning");
                c.getAsJsonObject().addProperty("web_label", "More photos");
            }
        }
        RecyclerView list = photos();
        assertEquals("More photos", text(row(list, 0), R.id.tv_web_link));
        row(list, 0).findViewById(R.id.tv_web_link).performClick();
        Intent link = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), link.getComponent().getClassName());
        // The url extra carries the link unchanged.
        assertEquals("https://example.com/morning", link.getStringExtra("url"));
    }

    private RecyclerView photos() throws Exception {
        page = TestSupport.openBucketPage(1);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rcv_list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        return list;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, hence
        // the scroll and idle before it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Paging after a failed page and a refresh, and after a scroll made offline: the second page still loads. */
    @Test
    public void pagingResumesAfterFailedPageAndOfflineScroll() throws Exception {
        final RecyclerView list = photos();
        // Nothing listens on port 1 of loopback, so the next page request fails. BASE_URL is
        // static, so it is saved here and restored below.
        String base = com.nornetec.retrofit.PostApiClient.BASE_URL;
        com.nornetec.retrofit.PostApiClient.BASE_URL = "http://127.0.0.1:1/";
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Waiting for the failure toast makes sure the request failed before the URL is restored.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        com.nornetec.retrofit.PostApiClient.BASE_URL = base;
        final android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) page.getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is a private field of SwipeRefreshLayout. It is read by reflection
        // to trigger a refresh without a swipe gesture.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh the list is back to five rows plus the footer.
        TestSupport.idleUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 6);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the offline scroll.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A scroll made offline must not leave paging stuck: once back online, the next scroll
        // still loads the sixth row.
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // "Where it started" at position 5 shows the second page arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6 && "Where it started".equals(text(row(list, 5), R.id.tv_caption)));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Going to the top first means the end is always reached by a real scroll, even if the
        // list was already there.
        row(list, 0);
        row(list, list.getAdapter().getItemCount() - 1);
    }
}
