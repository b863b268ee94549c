/*
 * Robolectric tests of the social feed on the first bucket page, run against a live BackendServer
 * on 127.0.0.1. Before each test a new app process is set up, the server is started and a fan logs
 * in. Each test then clicks through the feed's rows and checks both the screen and the state the
 * server recorded. The helpers feed, row and stat run the main looper before reading views,
 * because RecyclerView lays out rows and applies updates only when the looper runs.
 */
package com.nornetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.SocialMediaLinkActivity;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.utils.NotificationPreviewDialog;
import com.nornetec.utils.SqliteDBHandler;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentSocialFeedsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        // The tests read back this fan's votes, purchases and balance from server.state by the
        // same e-mail.
        TestSupport.logIn("fan@example.com", "fan123");
    }

    @After
    public void tearDown() {
        // Stops whichever server is current, including one that a test restarted on the same port.
        server.stop();
    }

    /** Posts with their counts; a poll vote goes to the server once and counts once, also after a restart. */
    @Test
    public void pollVoteCountsOnce() throws Exception {
        RecyclerView feed = feed();
        // Row 0 must show the like count from the server's stats, which is zero for that row in
        // the starting data.
        assertEquals("0 Likes", ((TextView) row(feed, 0).findViewById(R.id.tvLikesCount)).getText().toString());

        // Row 4 is the poll; its options are a nested list whose children are clicked by index.
        RecyclerView options = (RecyclerView) row(feed, 4).findViewById(R.id.rcv_poll_option_list);
        options.getChildAt(1).performClick();
        // The condition waited on is exactly one voter for poll s5 at the server, so the vote went
        // out once.
        TestSupport.idleUntil(() -> server.state.votes.containsKey("s5") && server.state.votes.get("s5").size() == 1);
        assertTrue(stat(options).startsWith("1 votes"));
        // A click on another option must not reach the server: after a second of main-looper time
        // the server still has one voter and the count on screen is unchanged.
        options.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, server.state.votes.get("s5").size());
        assertTrue(stat(options).startsWith("1 votes"));

        // The server is not restarted, so its vote survives; after a new process and login, the
        // reloaded feed must still show one vote.
        TestSupport.newProcess();
        TestSupport.logIn("fan@example.com", "fan123");
        RecyclerView again = feed();
        assertTrue(stat((RecyclerView) row(again, 4).findViewById(R.id.rcv_poll_option_list)).startsWith("1 votes"));
    }

    /** A push's content opens in the preview; unlocking it there buys that item and no other. */
    @Test
    public void notificationPreviewUnlocksItsItem() throws Exception {
        // Setting Field_Id before the feed opens makes content p3 appear in a
        // NotificationPreviewDialog once the feed loads.
        Appconstants.Field_Id = "p3";
        feed();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.relative_paid_lock).getVisibility());
        // The lock opens a confirmation dialog, which is now the latest dialog; its yes button
        // makes the purchase.
        preview.findViewById(R.id.relative_paid_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestSupport.idleUntil(() -> preview.findViewById(R.id.relative_paid_lock).getVisibility() == View.GONE);
        // 480 is the fan's balance after the server's purchasecontent debits p3's coins; the
        // purchase list must hold p3 alone, so no other item was bought.
        assertEquals(480, server.state.balance("fan@example.com"));
        assertEquals("[p3]", server.state.user("fan@example.com").purchases.toString());
    }

    /** A caption link opens that row's own link, a caption ending in "http" shows whole, a youtube video without embed opens its Facebook page. */
    @Test
    public void rowLinksOpenTheirOwnPage() throws Exception {
        // The server's content is edited before feed() makes its first request, so the first load
        // already carries the edits.
        content("s1").addProperty("name", "Rehearsal day http://a.example/1");
        content("s3").addProperty("name", "Studio http://b.example/2");
        // This caption ends in a bare http with no URL after it, so the row must show the whole
        // text and hide its link view.
        content("s4").addProperty("name", "Backstage http");
        content("s4").addProperty("facebook_id", "mira.example");
        // With no embed_code and player_type youtube, the play button must open the Facebook page
        // built from facebook_id.
        content("s4").getAsJsonObject("video").remove("embed_code");
        content("s4").getAsJsonObject("video").addProperty("player_type", "youtube");
        RecyclerView feed = feed();
        // The first row's view is kept, then rows 3 and 2 are bound before it is clicked, so the
        // click must still open s1's own URL rather than the URL of a row bound later.
        View first = row(feed, 0);
        assertEquals("Backstage http", ((TextView) row(feed, 3).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row(feed, 3).findViewById(R.id.tvHttpLink).getVisibility());
        row(feed, 2);

        first.findViewById(R.id.tvHttpLink).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://a.example/1", link.getStringExtra("url"));

        row(feed, 3).findViewById(R.id.iv_play_video).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.facebook.com/mira.example", play.getStringExtra("url"));
    }

    /** A vote the server never gets is taken back, and the fan can vote again. */
    @Test
    public void failedPollVoteIsTakenBack() throws Exception {
        RecyclerView feed = feed();
        final RecyclerView options = (RecyclerView) row(feed, 4).findViewById(R.id.rcv_poll_option_list);
        // The port is kept so the new server listens where the app's base URL already points.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        // With the server stopped this vote fails; the wait ends once the poll shows 0 votes
        // again.
        options.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> stat(options).startsWith("0 votes"));
        // An empty value for s5 means the local record of the vote was taken back as well.
        assertEquals("", SqliteDBHandler.getInstance().getVotedPollOptionId("s5"));

        // A new BackendServer builds a new BackendState that holds no earlier login token, hence
        // the fresh login.
        server = BackendServer.start(port);
        TestSupport.logIn("fan@example.com", "fan123");
        options.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> server.state.votes.containsKey("s5"));
        // The retry on the same option must reach the server as s5o2 and then be stored locally.
        assertEquals("s5o2", server.state.votes.get("s5").values().iterator().next());
        TestSupport.idleUntil(() -> "s5o2".equals(SqliteDBHandler.getInstance().getVotedPollOptionId("s5")));
    }

    private RecyclerView feed() throws Exception {
        final RecyclerView list = (RecyclerView) TestSupport.openBucketPage(0).getView().findViewById(R.id.rcv_list);
        // At least five items are needed because the tests use row 4.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 5);
        return list;
    }

    private JsonObject content(String id) {
        for (JsonElement c : server.state.data.getAsJsonArray("contents")) {
            if (c.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        // Null when no content in the server's data has that _id.
        return null;
    }

    private static String stat(RecyclerView options) {
        // Idles first so a pending vote update is drawn; the stat text is in the last child of the
        // options list.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) options.getChildAt(options.getChildCount() - 1).findViewById(R.id.tv_poll_stat_social)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition gives null for a
        // position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
