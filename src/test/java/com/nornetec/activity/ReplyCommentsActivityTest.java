/*
 * Robolectric tests for ReplyCommentsActivity, which shows one comment with its replies and lets
 * the user reply. Each test reaches the screen through openFromComments, which opens
 * CommentsActivity for content s1, pages its list and taps the "more comments" link of row 6. The
 * backend's replies to cm1 are then compared with the rows. Row, text, sticker and login helpers
 * come from CommentsActivityTest. Each test gets its own backend, started in setUp and stopped in
 * tearDown. replyFiveTimes posts replies straight through the API client to fill a second page of
 * replies.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.adapter.ReplyCommentsAdapter;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.retrofit.PostApiClient;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyCommentsActivityTest {

    /**
     * Replaced within aFailedNextPageLoadsOnTheNextScroll when the backend is restarted, so
     * tearDown stops whichever server is current.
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

    /** The replies of the comment tapped in CommentsActivity, opened as its row opens them. */
    static ReplyCommentsActivity openFromComments() throws Exception {
        CommentsActivity comments = CommentsActivityTest.open("s1");
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.recycle_newsComment);
        // The comments list first shows 5 items. Scrolling to position 4 asks for the next page,
        // after which there are 7.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        // The row must be laid out before its view can be fetched and tapped, so this waits for
        // its holder.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
        // Row 6's link opens the replies of the comment the tests then check as cm1, starting the
        // screen the app would start.
        CommentsActivityTest.row(list, 6).findViewById(R.id.tvMoreComments).performClick();
        return Robolectric.buildActivity(ReplyCommentsActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
    }

    /** Job 2: the comment on top, its replies; one tap sends one reply, which raises its count. */
    @Test
    public void repliesShowAndAUserReplies() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        // Before the user replies, cm1 has exactly one reply.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // The parent comment sits outside the list, so it is read from the window's decor view.
        // The trim allows for surrounding whitespace in the shown text.
        assertEquals("Can't wait for the show!", CommentsActivityTest.text(screen.getWindow().getDecorView(), R.id.chat_text).trim());
        assertEquals("Arjun", CommentsActivityTest.text(screen.getWindow().getDecorView(), R.id.txtUserName));
        assertEquals("Same here!", CommentsActivityTest.text(CommentsActivityTest.row(list, 0), R.id.chat_text).trim());

        // empty: nothing sent
        screen.findViewById(R.id.send_comment).performClick();
        assertEquals("Please write comment...", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ed_chat)).setText("Me too");
        screen.findViewById(R.id.send_comment).performClick();
        // while it is sent, the send button is gone: no second tap
        assertEquals(View.GONE, screen.findViewById(R.id.send_comment).getVisibility());
        // The sent reply is appended to the list at position 1, after the existing reply.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        assertEquals("Me too", CommentsActivityTest.text(CommentsActivityTest.row(list, 1), R.id.chat_text).trim());
        assertEquals("Priya", CommentsActivityTest.text(CommentsActivityTest.row(list, 1), R.id.txtUserName));
        // The backend lists cm1's replies newest first, so the new reply is at index 0 there while
        // the screen shows it last.
        assertEquals(2, server.state.replies("cm1").size());
        assertEquals("Me too", server.state.replies("cm1").get(0).comment);
        // After sending, the field is refilled with a mention of the parent comment's author,
        // ready for the next reply.
        assertEquals("@Arjun ", ((EditText) screen.findViewById(R.id.ed_chat)).getText().toString());
    }

    /** Stickers bought in the replies: from then on a sticker tap there posts a sticker reply. */
    @Test
    public void stickersBoughtInRepliesPostThere() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // The first sticker tap, before the stickers are bought, asks for the purchase. pressYes
        // confirms it and returns the prompt's text.
        CommentsActivityTest.tapSticker(screen);
        assertEquals("Unlock premium stickers for 50 coins?", CommentsActivityTest.pressYes());
        // The price is charged on the server, 500 − 50 = 450, and the coin prompt row hides once
        // the stickers are owned.
        TestSupport.idleUntil(() -> server.state.balance("fan@example.com") == 450
                && screen.findViewById(R.id.linear_coin).getVisibility() == View.GONE);

        // Now that the stickers are owned, the same tap posts a reply with type "stickers" instead
        // of asking again.
        CommentsActivityTest.tapSticker(screen);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("stickers", server.state.replies("cm1").get(0).type);
        screen.onBackPressed(); // closes the sticker panel: the list has room again
        list.scrollToPosition(1);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, CommentsActivityTest.row(list, 1).findViewById(R.id.iv_chat_image).getVisibility());
    }

    /** Replies by a user without name or picture, and by a signed-in one, show the initial "A". */
    @Test
    public void namelessRepliersShowTheInitialA() throws Exception {
        // This user has only an _id, with no name or picture.
        BackendState.User nameless = new BackendState.User();
        nameless._id = "u9";
        server.state.users.add(nameless);
        CommentsActivityTest.addComment(server, "s1", "cm1", "u9", "Me as well", "text");
        // The logged-in user also loses the first name and the picture, so their own new reply
        // also has neither.
        server.state.user("fan@example.com").first_name = null;
        server.state.user("fan@example.com").picture = "";
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The test does not rely on the order the rows come in; it finds the nameless reply's row
        // by its text.
        int at = "Me as well".equals(((ReplyCommentsAdapter) list.getAdapter()).getItem(0).comment) ? 0 : 1;
        assertEquals("Anonymous", CommentsActivityTest.text(CommentsActivityTest.row(list, at), R.id.txtUserName));
        assertEquals("A", CommentsActivityTest.text(CommentsActivityTest.row(list, at), R.id.circularTextView));

        ((EditText) screen.findViewById(R.id.ed_chat)).setText("Hello");
        screen.findViewById(R.id.send_comment).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // The user's own reply, sent without a name or picture, also shows the initial "A".
        assertEquals("A", CommentsActivityTest.text(CommentsActivityTest.row(list, 2), R.id.circularTextView));
    }

    /** One holder bound in turn: a reply of unknown type, then a text one; a sticker, then an untyped one. */
    @Test
    @SuppressWarnings("unchecked")
    public void reboundReplyRowsShowTheirOwnReply() throws Exception {
        // These add three replies to cm1, one each with type "poll", "stickers" and null, next to
        // the existing text reply, giving the 4 rows below.
        CommentsActivityTest.addComment(server, "s1", "cm1", "u2", "Vote!", "poll");
        CommentsActivityTest.addComment(server, "s1", "cm1", "u2", server.baseUrl() + "media/photo1.png", "stickers");
        CommentsActivityTest.addComment(server, "s1", "cm1", "u2", "No type", null);
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        ReplyCommentsAdapter adapter = (ReplyCommentsAdapter) list.getAdapter();
        // Index by kind: 0 poll, 1 text, 2 sticker, 3 no type. Each entry holds that reply's
        // adapter position.
        int[] at = new int[4]; // poll, text, stickers, untyped
        for (int i = 0; i < 4; i++) {
            String type = adapter.getItem(i).type;
            // Each row's type picks its slot. A type other than poll, text or stickers lands in
            // slot 3 together with the null one.
            at["poll".equals(type) ? 0 : "text".equals(type) ? 1 : "stickers".equals(type) ? 2 : 3] = i;
        }
        // The raw Adapter type lets a holder made here be passed to onBindViewHolder without a
        // generic cast, which is why the unchecked warning is suppressed.
        RecyclerView.Adapter any = adapter;
        RecyclerView.ViewHolder holder = any.onCreateViewHolder(list, 0);
        // A reply of an unknown type hides its whole row.
        any.onBindViewHolder(holder, at[0]);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        // Rebinding the same holder to a text reply makes it visible again, so a bind must undo
        // what an earlier bind hid.
        any.onBindViewHolder(holder, at[1]);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());

        any.onBindViewHolder(holder, at[2]);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_chat_image).getVisibility());
        // The untyped reply is bound into a holder that just showed a sticker. It must show its
        // text and hide the image.
        any.onBindViewHolder(holder, at[3]);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.chat_text).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_chat_image).getVisibility());
        assertEquals("No type", CommentsActivityTest.text(holder.itemView, R.id.chat_text).trim());
    }

    /** Five more replies to cm1 by the logged-in user, so its replies fill two pages. */
    static void replyFiveTimes() throws Exception {
        // The form is reused; only "comment" changes between requests, so each of the five has its
        // own text.
        HashMap<String, String> form = new HashMap<>();
        form.put("parent_id", "cm1");
        form.put("content_id", "s1");
        form.put("type", "text");
        // The token is read from the app's shared preferences under "auth_token". An empty string
        // is passed if none is stored.
        String token = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        for (int i = 1; i <= 5; i++) {
            form.put("comment", "Reply " + i);
            // The calls run synchronously through execute, so all five replies exist before the
            // screen opens.
            PostApiClient.get().replyComment(token, form, "1.3.2").execute();
        }
    }

    /** A next page of replies that fails is asked for again on a later scroll. */
    @Test
    public void aFailedNextPageLoadsOnTheNextScroll() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        // With the existing one, cm1 now has 6 replies, so its first page shows 5.
        replyFiveTimes();
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);

        // With the server down, the request for the next page sent by the scroll below fails.
        server.stop();
        // The toast count is saved first, so the wait below detects a new toast rather than an
        // earlier one.
        final int toasts = ShadowToast.shownToastCount();
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        server = TestSupport.startBackend();
        // The restarted backend is logged into and replied to again, so cm1 once more has a second
        // page for the next scroll to fetch.
        TestSupport.logIn("fan@example.com", "fan123");
        replyFiveTimes();

        CommentsActivityTest.scrollAgain(list, 4);
        // 6 rows means the second page was asked for again after the earlier failure: 5 first-page
        // replies plus 1 more.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    /** The field cleared while a reply is sent: the spinner goes when the answer comes. */
    @Test
    public void clearingTheFieldWhileReplyingEndsTheSpinner() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        EditText field = (EditText) screen.findViewById(R.id.ed_chat);
        field.setText("Me too");
        screen.findViewById(R.id.send_comment).performClick();
        // The field is cleared right after the tap, before the reply's answer arrives.
        field.setText("");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Once the answer arrives, the reply spinner is hidden even though the field was empty by
        // then.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarReply).getVisibility());
    }

    /** A user without a name or a picture opens the replies: the own avatar shows "A". */
    @Test
    public void userWithoutNameOpensReplies() throws Exception {
        // Logs in as a user without a name or picture, through the CommentsActivityTest helper.
        CommentsActivityTest.logInWithoutName();
        ReplyCommentsActivity screen = openFromComments();
        assertEquals("A", ((TextView) screen.findViewById(R.id.tv_replyView)).getText().toString());
    }
}
