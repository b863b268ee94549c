/*
 * Tests CommentsActivity under Robolectric against a backend server run in the same process. The
 * tests cover paging five comments at a time, posting as a logged-in user, the empty and guest
 * checks, the offline cache per content, buying and posting stickers, unusual users and comment
 * types, retrying a failed page, and the send spinner. Each test begins from
 * TestSupport.newProcess and a fresh server, which tearDown stops. The static helpers open a
 * screen, find rows and texts, tap stickers, press dialog buttons, store comments straight into
 * the server's state and scroll again; AlbumActivityTest also uses scrollAgain.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.HashMap;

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
public class CommentsActivityTest {

    /**
     * Tests that restart the server reassign this field, so tearDown stops the current one.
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

    /** As a social-feed row's comment icon starts it. */
    static CommentsActivity open(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("CONTENT_ID", contentId).putExtra("BUCKET_ID", "b_social");
        // setup runs the activity to resumed; the first page arrives later, so callers idle until
        // the rows are there.
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the row is not laid out; callers scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 1: the comments five a page, older ones on scroll; a logged-in user's comment is sent. */
    @Test
    public void commentsPageAndAUserComments() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        CommentsActivity screen = open("s1");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);

        // newest first: Arjun's (a picture), then Meera's (no picture: her initial)
        assertEquals("Arjun", text(row(list, 0), R.id.txtUserName));
        assertEquals("Looking great", text(row(list, 0), R.id.chat_text).trim());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgUser).getVisibility());
        assertEquals("M", text(row(list, 1), R.id.circularTextView));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.circularTextView).getVisibility());

        // scrolling to the end loads page 2, the last
        list.scrollToPosition(4);
        // Seven rows in all, five from page 1 and two from page 2; row 6 still has to be scrolled
        // to and laid out before it can be read.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
        assertEquals("Can't wait for the show!", text(row(list, 6), R.id.chat_text).trim());
        // Row 6, the oldest comment, shows its reply count as 1 Reply.
        assertEquals("1 Reply", text(row(list, 6), R.id.tvMoreComments));

        ((EditText) screen.findViewById(R.id.ed_chat)).setText("What a day");
        screen.findViewById(R.id.send_comment).performClick();
        // The sent comment joins the list: eight rows.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 8);

        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The new comment is at the top under the logged-in user's name, and the server's list for
        // s1 holds it first, stored as u1.
        assertEquals("What a day", text(row(list, 0), R.id.chat_text).trim());
        assertEquals("Priya", text(row(list, 0), R.id.txtUserName));
        BackendState.Comment sent = server.state.comments(("s1")).get(0);
        assertEquals("What a day", sent.comment);
        assertEquals("u1", sent.user_id);

        // the user's own avatar opens the profile
        screen.findViewById(R.id.cover_name_initial).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty comment is not sent; a guest's comment gets the login prompt. */
    @Test
    public void emptyCommentAndGuestAreNotSent() throws Exception {
        // Not logged in, and s2 has no comments, so the empty label shows.
        CommentsActivity screen = open("s2");
        TestSupport.idleUntil(() -> screen.findViewById(R.id.tvNoComments).getVisibility() == View.VISIBLE);

        // An empty field is checked first: even a guest gets the toast, not the login prompt.
        screen.findViewById(R.id.send_comment).performClick();
        assertEquals("Please write comment...", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ed_chat)).setText("Hello");
        screen.findViewById(R.id.send_comment).performClick();
        // With text, a guest gets the login dialog and nothing reaches the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please log in to continue.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        TestSupport.idleUntil(() -> true);
        assertTrue(server.state.comments("s2").isEmpty());
    }

    /** Offline, each content shows the comments cached for it, and none of another's. */
    @Test
    public void offlineShowsTheCachePerContent() throws Exception {
        // Loading s1 online fills the cache that the offline screen reads.
        CommentsActivity online = open("s1");
        final RecyclerView onlineList = (RecyclerView) online.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> onlineList.getAdapter().getItemCount() == 5);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        CommentsActivity cached = open("s1");
        RecyclerView list = (RecyclerView) cached.findViewById(R.id.recycle_newsComment);
        // Checked without idling: the five cached rows are there as the screen starts, along with
        // the connection toast.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Looking great", text(row(list, 0), R.id.chat_text).trim());
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());

        CommentsActivity other = open("s2");
        // s2's screen shows none of what was cached for s1, so the cache is kept per content id.
        assertEquals(0, ((RecyclerView) other.findViewById(R.id.recycle_newsComment)).getAdapter().getItemCount());
    }

    /** Opens the sticker panel and taps the first sticker. */
    static void tapSticker(android.app.Activity screen) throws Exception {
        // The smiley is tapped only while the panel is hidden, so a second call does not tap it
        // again.
        if (screen.findViewById(R.id.gifts_like_comment).getVisibility() != View.VISIBLE) {
            screen.findViewById(R.id.iv_comment_smiley).performClick();
        }
        // Waits for both the pager's adapter and a grid page before reading the first child.
        TestSupport.idleUntil(() -> ((ViewPager) screen.findViewById(R.id.vp_gift_grid)).getAdapter() != null
                && screen.findViewById(R.id.gv_gift_grid) != null);
        GridView grid = (GridView) screen.findViewById(R.id.gv_gift_grid);
        // Clicks position 0 through the grid's item-click path, as a touch on the first sticker
        // would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    /** Presses the latest two-button dialog's Yes (Unlock, Log In). */
    static String pressYes() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the title before pressing Yes, so the caller can check what was offered.
        String title = ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
        dialog.findViewById(R.id.btn_yes).performClick();
        return title;
    }

    /** Job 3: the stickers are offered for their price; bought, a tap posts a sticker comment. */
    @Test
    public void stickersAreBoughtAndPosted() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        CommentsActivity screen = open("s1");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);

        // Not yet subscribed, the first tap offers the premium pack for 50 coins instead of
        // posting.
        tapSticker(screen);
        // Three stickers are stored locally in SqliteDBHandler.
        assertEquals(3, SqliteDBHandler.getInstance().getGiftByType("stickers").size());
        assertEquals("Premium stickers - 50", ((TextView) screen.findViewById(R.id.tvCoinsBalance)).getText().toString());
        assertEquals("Unlock premium stickers for 50 coins?", pressYes());
        // After Yes the wallet reads 450 both in the app and on the server, the sticker flag is
        // set and the coin banner hides.
        TestSupport.idleUntil(() -> "450".equals(SingletonUserInfo.getInstance().getWalletBalance()));
        assertTrue(Utils.isSubscribeStickers());
        assertEquals(450, server.state.balance("fan@example.com"));
        assertEquals(View.GONE, screen.findViewById(R.id.linear_coin).getVisibility());

        // Subscribed now, the same tap posts the first sticker as a comment: a sixth row.
        tapSticker(screen);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        BackendState.Comment sent = server.state.comments("s1").get(0);
        assertEquals("stickers", sent.type);
        // The stored comment has type stickers and carries the sticker's thumb; its row shows the
        // image and hides the text.
        assertEquals(SqliteDBHandler.getInstance().getGiftByType("stickers").get(0).thumb, sent.comment);
        list.scrollToPosition(0);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_chat_image).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.chat_text).getVisibility());
    }

    /** Too few coins: the stand-in's message, nothing bought, the next tap offers them again. */
    @Test
    public void stickersNeedEnoughCoins() throws Exception {
        // This user's balance is 0, below the 50-coin price.
        TestSupport.logIn("arjun@example.com", "arjun123");
        CommentsActivity screen = open("s1");

        tapSticker(screen);
        pressYes();
        // the stand-in's message, in Utils' one-button dialog
        TestSupport.idleUntil(() -> "You do not have enough coins".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // The refusal leaves the flag unset and the balance at 0.
        assertFalse(Utils.isSubscribeStickers());
        assertEquals(0, server.state.balance("arjun@example.com"));

        // So the next tap offers the pack again, and s1 keeps its seven comments: no sticker was
        // posted.
        tapSticker(screen);
        assertEquals("Unlock premium stickers for 50 coins?", pressYes());
        assertEquals(7, server.state.comments("s1").size());
    }

    /** Stores a comment (a reply, with a parentId) as if posted a moment ago. */
    static BackendState.Comment addComment(BackendServer server, String contentId, String parentId, String userId, String text, String type) {
        // The id is cx plus the count of all stored comments, across every content, so each call
        // gets a new one while the list only grows; created is now, making it the newest.
        BackendState.Comment c = new BackendState.Comment();
        c._id = "cx" + server.state.comments.size();
        c.content_id = contentId;
        c.parent_id = parentId;
        c.user_id = userId;
        c.comment = text;
        c.type = type;
        c.created = System.currentTimeMillis();
        server.state.comments.add(c);
        return c;
    }

    /** A user without name or picture: "Anonymous", initial "A"; a row hidden for its type, rebound to a new comment, shows. */
    @Test
    public void namelessAndUnknownTypeComments() throws Exception {
        // A user with only an id: no name, no picture.
        BackendState.User nameless = new BackendState.User();
        nameless._id = "u9";
        server.state.users.add(nameless);
        addComment(server, "s2", null, "u9", "Hi there", "text");
        // Added last, the poll comment is newest and takes row 0.
        addComment(server, "s2", null, "u2", "Vote!", "poll");
        TestSupport.logIn("fan@example.com", "fan123");
        CommentsActivity screen = open("s2");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // Row 0, the poll comment, is hidden for its type.
        assertEquals(View.GONE, row(list, 0).getVisibility());
        assertEquals("Anonymous", text(row(list, 1), R.id.txtUserName));
        assertEquals("A", text(row(list, 1), R.id.circularTextView));

        ((EditText) screen.findViewById(R.id.ed_chat)).setText("What a day");
        // The new text comment takes row 0, so a row hidden for the poll type must show again when
        // bound to it.
        screen.findViewById(R.id.send_comment).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("What a day", text(row(list, 0), R.id.chat_text).trim());
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
    }

    /** A next page that fails (server down, then offline) is asked for again on a later scroll. */
    @Test
    public void aFailedNextPageLoadsOnTheNextScroll() throws Exception {
        CommentsActivity screen = open("s1");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);

        // With the server down, the scroll to row 4 asks for page 2 and fails; the toast count
        // taken first tells its toast apart.
        server.stop();
        final int toasts = ShadowToast.shownToastCount();
        list.scrollToPosition(4);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // startBackend moves PostApiClient.BASE_URL to the new server's port.
        server = TestSupport.startBackend();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the retry stops at the connection toast, shown at once.
        scrollAgain(list, 4);
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Back online, a third pass loads page 2: seven rows.
        scrollAgain(list, 4);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 7);
    }

    /** Scrolls to the top and back to position, as a user's second swipe to the end. */
    static void scrollAgain(RecyclerView list, int position) {
        // Going to the top first makes the list move, so reaching position counts as a new arrival
        // at the end; idling after each scroll lets layout and scroll callbacks run.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field cleared while a comment is sent: the spinner goes when the answer comes. */
    @Test
    public void clearingTheFieldWhileSendingEndsTheSpinner() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        CommentsActivity screen = open("s1");
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_newsComment);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5);

        // The field is emptied right after the click, before the answer comes; the answer must
        // still hide progressBarSend and bring the smiley back.
        EditText field = (EditText) screen.findViewById(R.id.ed_chat);
        field.setText("What a day");
        screen.findViewById(R.id.send_comment).performClick();
        field.setText("");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarSend).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_comment_smiley).getVisibility());
    }

    /** Signs up and logs in a user who gave no name and has no picture. */
    static void logInWithoutName() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "new@example.com");
        form.put("password", "new123");
        // Signs up with only email and password, no name; the call runs synchronously and its
        // answer is not checked.
        PostApiClient.get().createNewUser(form, "1.3.2").execute();
        TestSupport.logIn("new@example.com", "new123");
    }

    /** A user without a name or a picture opens the comments: the own avatar shows "A". */
    @Test
    public void userWithoutNameOpensComments() throws Exception {
        logInWithoutName();
        CommentsActivity screen = open("s1");
        // The own avatar's initial is A for a user with no name.
        assertEquals("A", text(screen.findViewById(R.id.cover_name_initial), R.id.circularTextView));
    }
}
