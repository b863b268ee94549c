/*
 * Tests AskPoonamActivity as a user reaches it: openAsk goes through HomeScreen's Home view to the
 * tile whose bucket code is ask, with statics reset and a backend server started before each test.
 * One test logs in, checks the two answer videos, with a free one playing and a locked one
 * offering an unlock, then sends a question and reads it back from the server's state. The other
 * checks the login prompt for a guest and that a blank question is not sent.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.SingletonUserInfo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskPoonamActivityTest {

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

    /** Job 3: Home's ask tile → the answer videos (free plays, locked asks); a question is sent and answered. */
    @Test
    public void askListsAnswersAndSendsQuestion() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        AskPoonamActivity ask = openAsk();
        final RecyclerView videos = (RecyclerView) ask.findViewById(R.id.rcv_list);
        TestSupport.idleUntil(() -> videos.getAdapter().getItemCount() > 0);
        // The backend data holds two answer videos for this bucket.
        assertEquals(2, videos.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(videos, 0).findViewById(R.id.ll_play_video).performClick();
        // getNextStartedActivity takes the intent off the queue, so the assertNull below sees only
        // what the locked row started: nothing.
        Intent play = shadowOf(ask).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Row 1 is locked: the tap shows the 20-coin unlock dialog instead of starting a player.
        row(videos, 1).findViewById(R.id.ll_play_video).performClick();
        assertEquals("Unlock this content for 20 coins?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertNull(shadowOf(ask).getNextStartedActivity());

        ((EditText) ask.findViewById(R.id.ed_question)).setText("When is the next tour?");
        ask.findViewById(R.id.btn_send).performClick();
        // Waits for both the send button to be enabled again and exactly one question stored on
        // the server.
        TestSupport.idleUntil(() -> ask.findViewById(R.id.btn_send).isEnabled() && server.state.questions.size() == 1);
        assertEquals("When is the next tour?", server.state.questions.get(0).comment);
        assertEquals(SingletonUserInfo.getInstance().getUserDetails()._id, server.state.questions.get(0).user_id);
        assertEquals("Your question has been sent",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After a successful send the question field is emptied.
        assertEquals("", ((EditText) ask.findViewById(R.id.ed_question)).getText().toString());
    }

    /** A guest gets the login prompt; a logged-in user's empty question is not sent. */
    @Test
    public void guestAndEmptyQuestion() throws Exception {
        // No logIn here, so the tap finds a guest.
        AskPoonamActivity ask = openAsk();
        ((EditText) ask.findViewById(R.id.ed_question)).setText("Hello?");
        ask.findViewById(R.id.btn_send).performClick();
        assertEquals("Please log in to continue.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());

        TestSupport.logIn("fan@example.com", "fan123");
        ((EditText) ask.findViewById(R.id.ed_question)).setText("   ");
        ask.findViewById(R.id.btn_send).performClick();
        assertEquals("Please type your question", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, server.state.questions.size());
    }

    /** HomeScreen → Home (drawer) → the ask tile, which the drawer itself leaves out. */
    private AskPoonamActivity openAsk() throws Exception {
        // Built without an intent; the drawer's adapter appearing shows HomeScreen has finished
        // starting.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        final RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        TestSupport.idleUntil(() -> drawer.getAdapter() != null);
        home.findViewById(R.id.tv_Home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.rv_menu);
        int ask = 0;
        while (!"ask".equals(SingletonUserInfo.getInstance().getBucketDataList().get(ask).code)) ask++;
        tiles.scrollToPosition(ask);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled and laid out first so the holder exists; the intent this tap starts, carrying
        // BUCKET_ID b_ask, then builds the screen.
        tiles.findViewHolderForAdapterPosition(ask).itemView.findViewById(R.id.ll_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("b_ask", intent.getStringExtra("BUCKET_ID"));
        return Robolectric.buildActivity(AskPoonamActivity.class, intent).setup().get();
    }

    /**
     * The holder is null when the row is not laid out, so callers let the list settle first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
