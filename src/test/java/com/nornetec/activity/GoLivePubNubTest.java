/*
 * Robolectric tests that drive the live-broadcast screen against a local backend server. Each test
 * starts from a fresh process and a backend marked live, logs in, taps Home's live button and
 * builds the activity from the intent Home started. Other users' comments are injected through the
 * backend's publish URL. What the screen sends is read back from the backend's per-channel message
 * lists, so the tests check both the rows shown and the payloads published. The activity
 * controller is kept in a field so tearDown can run the screen down to destroy before the server
 * stops.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.retrofit.PostApiClient;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoLivePubNubTest {

    private BackendServer server;
    /**
     * Assigned only by openFromHome. JUnit makes a new instance per test, so this is null in any
     * test that never opens the screen, and tearDown checks for that.
     */
    private ActivityController<GoLivePubNub> live;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        // Marking the artist live makes Home's live button start this screen instead of showing
        // its no-broadcast dialog.
        server.state.setLive(true);
    }

    @After
    public void tearDown() {
        // The screen is taken through pause, stop and destroy while the backend is still up; the
        // server is stopped last.
        if (live != null) {
            live.pause().stop().destroy();
        }
        server.stop();
    }

    /** HomeScreen's live button, tapped by a logged-in user while the artist is live. */
    private GoLivePubNub openFromHome(String email, String password) throws Exception {
        // The login comes first because a guest's tap on the live button only gets a login prompt.
        TestSupport.logIn(email, password);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        home.findViewById(R.id.liveRippleLayout).performClick();
        // A one-element array lets the polling lambda keep the intent it found.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Starts that are not the live
        // screen are therefore consumed and skipped until the live screen's intent turns up.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(GoLivePubNub.class.getName()));
        // The live screen is built from Home's own intent, so it gets whatever extras Home put on
        // it.
        live = Robolectric.buildActivity(GoLivePubNub.class, started[0]).setup();
        return live.get();
    }

    /** Another user's comment, published on the channel as their app publishes it. */
    private void publishAs(String uid, String name, String text) throws Exception {
        // These keys match the ones the screen's own published comments carry, which
        // commentsArePublishedAndShownOnce reads back.
        JsonObject m = new JsonObject();
        m.addProperty("userName", name);
        m.addProperty("userComment", text);
        m.addProperty("userProfilePic", "");
        m.addProperty("userUid", uid);
        m.addProperty("userTimeStamp", "1");
        String channel = SingletonUserInfo.getInstance().getLiveCommentChannelName();
        // URLEncoder writes spaces as '+', which a path segment would keep as a literal plus, so
        // each one becomes %20. For example, "Hello from Pune" goes out as "Hello%20from%20Pune".
        // Opening the stream sends the GET, and the body is discarded.
        new URL(PostApiClient.BASE_URL + "publish/pub/sub/0/" + channel + "/0/" + URLEncoder.encode(m.toString(), "UTF-8")
                .replace("+", "%20")).openStream().close();
    }

    private static String comment(RecyclerView list, int position) {
        // This throws if the row at that position is not laid out. Every caller first waits for
        // findViewHolderForAdapterPosition to return a holder.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_live_user_comment)).getText().toString();
    }

    private List<BackendState.PubNubMessage> channel(boolean gifts) {
        // true selects the gift channel and false the comment channel. Both names come from the
        // shared SingletonUserInfo instance.
        return server.state.channel(gifts ? SingletonUserInfo.getInstance().getLiveGiftChannelName()
                : SingletonUserInfo.getInstance().getLiveCommentChannelName());
    }

    /** Job 1: the stream plays, the history shows newest last, others' comments arrive; back leaves. */
    @Test
    public void watchShowsTheStreamAndTheComments() throws Exception {
        // These are published before the screen opens, so they reach it as channel history rather
        // than as live messages.
        publishAs("uid_other", "Arjun", "First!");
        publishAs("uid_other", "Arjun", "Hello from Pune");
        GoLivePubNub screen = openFromHome("fan@example.com", "fan123");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_live_comments);

        assertEquals(PostApiClient.LIVE_STREAM_URL, shadowOf((VideoView) screen.findViewById(R.id.vv_live)).getVideoURIString());
        // The test waits for the row to be bound as well as counted, because comment() needs a
        // holder for position 1.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The earlier-published comment is at position 0, so the history is in oldest-first order.
        assertEquals("First!", comment(list, 0));
        assertEquals("Hello from Pune", comment(list, 1));

        // an entry without a name is not shown; the rows that come after it, recycled, are
        publishAs("uid_other", "", "nameless");
        // That gives 18 items: 2 history entries, 1 nameless entry and 15 waves. This is more than
        // the list shows at once, so row views are recycled while scrolling to the end.
        for (int i = 1; i <= 15; i++) {
            publishAs("uid_other", "Arjun", "Wave " + i);
        }
        // Position 17 is the last of the 18 items, so the list has reached the newest wave.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 18 && list.findViewHolderForAdapterPosition(17) != null);
        assertEquals("Wave 15", comment(list, 17));
        // Only rows that are currently attached are checked. The nameless entry at adapter
        // position 2 must be GONE, and any other row must be VISIBLE even if it reuses a view that
        // was hidden.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(list.getChildAdapterPosition(row) == 2 ? View.GONE : View.VISIBLE, row.getVisibility());
        }

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Job 2: a typed comment and a quick comment are published once and shown once; empty: nothing. */
    @Test
    public void commentsArePublishedAndShownOnce() throws Exception {
        GoLivePubNub screen = openFromHome("fan@example.com", "fan123");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_live_comments);

        // Sending with an empty field shows a toast and publishes nothing to the comment channel.
        screen.findViewById(R.id.tv_live_send).performClick();
        assertEquals(screen.getString(R.string.live_write_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(channel(false).isEmpty());

        ((EditText) screen.findViewById(R.id.et_live_comment)).setText("Love this song");
        screen.findViewById(R.id.tv_live_send).performClick();
        // The own comment is shown after the send; the test waits until it is bound at position 0.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Love this song", comment(list, 0));
        // This is the payload as the backend stored it on the comment channel, not the row's text.
        JsonObject sent = channel(false).get(0).message.getAsJsonObject();
        assertEquals("Love this song", sent.get("userComment").getAsString());
        // The uid and name come from the logged-in account and the test device id.
        assertEquals("uid_test-device", sent.get("userUid").getAsString());
        assertEquals("Priya Sharma", sent.get("userName").getAsString());

        // the quick comment "Hello", first of the row
        RecyclerView emoji = (RecyclerView) screen.findViewById(R.id.rv_live_emoji);
        TestSupport.idleUntil(() -> emoji.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first quick-comment cell publishes its text in the same way as a typed
        // comment.
        emoji.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Hello", channel(false).get(1).message.getAsJsonObject().get("userComment").getAsString());

        // the own comments come back through the subscription before another user's: not shown twice
        publishAs("uid_other", "Arjun", "Hi all");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        // The count must be exactly 3, even though the wait only needed at least 3. The two echoed
        // own comments would make it 5 if they were shown again.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Job 3: a picked gift is outlined, sent for its coins, the balance shown and the gift announced. */
    @Test
    public void giftIsSentForItsCoins() throws Exception {
        GoLivePubNub screen = openFromHome("fan@example.com", "fan123");
        screen.findViewById(R.id.tv_live_gifts).performClick();
        // The gift grid is created only after the gifts tab is tapped, so the test waits for its
        // view to exist.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.gv_gift_grid) != null);
        final GridView grid = (GridView) screen.findViewById(R.id.gv_gift_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // 500 is the logged-in account's balance on the backend before any gift.
        assertEquals("Coins: 500", ((TextView) screen.findViewById(R.id.tv_live_coins)).getText().toString());

        // The test picks position 1 with id 1. The picked gift is kept in the static
        // giftsPackItem.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("g2", GoLivePubNub.giftsPackItem._id);
        TestSupport.idleUntil(() -> grid.getChildAt(1) != null
                && grid.getChildAt(1).findViewById(R.id.linear_outline).getBackground() != null);
        assertNull(grid.getChildAt(0).findViewById(R.id.linear_outline).getBackground());

        screen.findViewById(R.id.btn_live_send_gift).performClick();
        TestSupport.idleUntil(() -> channel(true).size() == 1);
        // The balance goes from 500 to 490, so this gift costs 10 coins. The newest ledger entry
        // is booked to the "gifts" entity.
        assertEquals(490, server.state.balance("fan@example.com"));
        assertEquals("gifts", server.state.ledger.get(server.state.ledger.size() - 1).entity);
        // The gift announcement goes on the gift channel with the picked gift's id.
        assertEquals("g2", channel(true).get(0).message.getAsJsonObject().get("giftId").getAsString());
        // The coin label is updated asynchronously once the backend confirms the new balance.
        TestSupport.idleUntil(() -> "Coins: 490".equals(((TextView) screen.findViewById(R.id.tv_live_coins)).getText().toString()));
    }

    /** Too few coins: the stand-in's message, no coins taken, nothing announced. */
    @Test
    public void giftNeedsEnoughCoins() throws Exception {
        GoLivePubNub screen = openFromHome("arjun@example.com", "arjun123");
        screen.findViewById(R.id.tv_live_gifts).performClick();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.gv_gift_grid) != null);
        GridView grid = (GridView) screen.findViewById(R.id.gv_gift_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        screen.findViewById(R.id.btn_live_send_gift).performClick();
        // The toast text is the message the backend returns for the refused gift.
        TestSupport.idleUntil(() -> "You do not have enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state.balance("arjun@example.com"));
        assertTrue(channel(true).isEmpty());
        // The pick is kept after the refusal.
        assertNotNull(GoLivePubNub.giftsPackItem);
    }

    /** One comment row bound in turn to an entry without a name, then to a comment: the comment shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void reboundCommentRowShows() throws Exception {
        // The entries arrive in this order, so the nameless one is at adapter position 0 and "Hi
        // all" at position 1.
        publishAs("uid_other", "", "nameless");
        publishAs("uid_other", "Arjun", "Hi all");
        GoLivePubNub screen = openFromHome("fan@example.com", "fan123");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_live_comments);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        RecyclerView.Adapter adapter = list.getAdapter();
        // The test creates a holder of its own, outside the list's recycling, so it can bind the
        // same holder to both positions in turn.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        // Binding a comment must set the row back to VISIBLE after the nameless entry left it
        // GONE.
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("Hi all", ((TextView) holder.itemView.findViewById(R.id.tv_live_user_comment)).getText().toString());
    }

    /** The screen re-created with its gift pages (a rotation, or a restore after the process was killed). */
    @Test
    public void giftPagesSurviveRecreation() throws Exception {
        final GoLivePubNub screen = openFromHome("fan@example.com", "fan123");
        screen.findViewById(R.id.tv_live_gifts).performClick();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.gv_gift_grid) != null);
        // recreate() destroys this instance and builds a new one, so the check uses live.get()
        // rather than screen.
        live.recreate();
        assertNotNull(live.get().findViewById(R.id.vp_live_gift));
    }
}
