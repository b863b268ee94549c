package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyCommentsActivityTest {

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
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
        CommentsActivityTest.row(list, 6).findViewById(R.id.tvMoreComments).performClick();
        return Robolectric.buildActivity(ReplyCommentsActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
    }

    /** Job 2: the comment on top, its replies; one tap sends one reply, which raises its count. */
    @Test
    public void repliesShowAndAUserReplies() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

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
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);

        assertEquals("Me too", CommentsActivityTest.text(CommentsActivityTest.row(list, 1), R.id.chat_text).trim());
        assertEquals("Priya", CommentsActivityTest.text(CommentsActivityTest.row(list, 1), R.id.txtUserName));
        assertEquals(2, server.state.replies("cm1").size());
        assertEquals("Me too", server.state.replies("cm1").get(0).comment);
        assertEquals("@Arjun ", ((EditText) screen.findViewById(R.id.ed_chat)).getText().toString());
    }

    /** Stickers bought in the replies: from then on a sticker tap there posts a sticker reply. */
    @Test
    public void stickersBoughtInRepliesPostThere() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ReplyCommentsActivity screen = openFromComments();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        CommentsActivityTest.tapSticker(screen);
        assertEquals("Unlock premium stickers for 50 coins?", CommentsActivityTest.pressYes());
        TestSupport.idleUntil(() -> server.state.balance("fan@example.com") == 450
                && screen.findViewById(R.id.linear_coin).getVisibility() == View.GONE);

        CommentsActivityTest.tapSticker(screen);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("stickers", server.state.replies("cm1").get(0).type);
        screen.onBackPressed(); // closes the sticker panel: the list has room again
        list.scrollToPosition(1);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, CommentsActivityTest.row(list, 1).findViewById(R.id.iv_chat_image).getVisibility());
    }
}
