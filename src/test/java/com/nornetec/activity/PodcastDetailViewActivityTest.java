/*
 * Tests the album screen, PodcastDetailViewActivity, against a local backend with a logged-in
 * user. setUp registers the clip URL with ShadowMediaPlayer as a 600000 ms clip with no
 * preparation delay, so AudioStreamingManager can play it. It then builds the screen from the
 * extras the album list sends and waits for the first page of episodes. Tests click bound rows
 * through row(), idling the looper first so the rows are laid out. They then check
 * AudioStreamingManager, the player dialog, the adapter's MediaMetaData, the backend's likes,
 * coins and purchases, and the intents started for comments and sharing.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.utils.BroadCastPlayerPreviewDialog;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.MediaMetaData;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PodcastDetailViewActivityTest {

    private BackendServer server;
    private PodcastDetailViewActivity screen;
    /**
     * The episode list, kept because the test that rebuilds the screen also replaces this
     * reference.
     */
    private RecyclerView episodes;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        TestSupport.logIn("fan@example.com", "fan123");
        // Without this entry ShadowMediaPlayer has no media info for the clip URL and cannot
        // prepare it; 600000 is the clip length in milliseconds, and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/clip.wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the intent PodcastListActivity builds for the album
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastDetailViewActivity.class)
                .putExtra("TITLE_ALBUM", "Monsoon Sessions").putExtra("CAPTION_ALBUM", "Songs from the rain")
                .putExtra("DATE_ALBUM", "11 hours ago").putExtra("COVER_ALBUM", server.baseUrl() + "media/photo2.png")
                .putExtra("COUNT_ALBUM", "12").putExtra("BUCKET_ID", "b_music").putExtra("BUCKET_CODE", "music")
                .putExtra("PARENT_ID", "m1").putExtra("content_id", "m1");
        screen = Robolectric.buildActivity(PodcastDetailViewActivity.class, intent).setup().get();
        episodes = (RecyclerView) screen.findViewById(R.id.rcv_list);
        // The episodes arrive asynchronously from the backend, so setUp returns only once the
        // adapter holds the first page.
        TestSupport.idleUntil(() -> episodes.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 2: the album's episodes, paged; a free one plays in the player, which steps over the album. */
    @Test
    public void episodesPageAndPlay() throws Exception {
        assertEquals("Monsoon Sessions", ((TextView) screen.findViewById(R.id.tv_album_title)).getText().toString());
        assertEquals("12 episodes", ((TextView) screen.findViewById(R.id.tv_album_count)).getText().toString());
        assertEquals(11, episodes.getAdapter().getItemCount()); // a page of 10 and the loading row
        // Scrolling to position 10, the loading row, requests the next page; the 2 remaining of
        // the 12 episodes bring the count to 12, with no loading row left.
        episodes.scrollToPosition(10);
        TestSupport.idleUntil(() -> episodes.getAdapter().getItemCount() == 12);

        episodes.scrollToPosition(0);
        // Simulated time lets the scroll back lay out row 0 again, so
        // findViewHolderForAdapterPosition(0) finds a bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.rl_main).performClick();
        // A tap on a free episode opens the player dialog, which the later steps drive through its
        // buttons.
        BroadCastPlayerPreviewDialog player = (BroadCastPlayerPreviewDialog) ShadowDialog.getLatestDialog();
        AudioStreamingManager manager = AudioStreamingManager.getInstance(screen);
        TestSupport.idleUntil(manager::isPlaying);
        assertEquals("m1a", manager.getCurrentAudio().mediaId);
        // The adapter's item for the playing row must show the playing state, not only the
        // manager.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, ((MediaMetaData) item(0)).getPlayState());

        player.findViewById(R.id.btn_forward).performClick(); // the locked episode 2 is skipped
        TestSupport.idleUntil(() -> manager.isPlaying() && "m1c".equals(manager.getCurrentAudio().mediaId));
        // Backward from m1c also steps over the locked m1b and lands on m1a.
        player.findViewById(R.id.btn_backward).performClick();
        TestSupport.idleUntil(() -> manager.isPlaying() && "m1a".equals(manager.getCurrentAudio().mediaId));
        // The play button toggles to pause; idling runs the posted state change before the manager
        // and row 0's item are checked.
        player.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, item(0).getPlayState());
    }

    /** The loading row is bound as the footer alone: its spinner shows, and no episode's like is wired to it. */
    @Test
    @SuppressWarnings("unchecked")
    public void loadingRowIsNoEpisode() throws Exception {
        RecyclerView.Adapter adapter = episodes.getAdapter();
        // A holder for position 10, the loading row after the first 10 episodes, is created and
        // bound directly, without scrolling.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(episodes, 10);
        adapter.onBindViewHolder(footer, 10);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.loadmore_progress).getVisibility());
        footer.itemView.findViewById(R.id.linear_like_video).performClick();
        // A click on the footer's like view must leave the first episode's like count at 0.
        assertEquals(0, server.state.likeCount("m1a"));
    }

    /** A locked episode asks to be unlocked for its coins first, and plays once bought. */
    @Test
    public void lockedEpisodeUnlocksThenPlays() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Row 1 is episode 2, m1b, which is locked, so the tap asks for coins instead of opening
        // the player.
        row(1).findViewById(R.id.rl_main).performClick();
        View ask = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals("Unlock this content for 10 coins?", ((TextView) ask).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BroadCastPlayerPreviewDialog);

        // Accepting the prompt buys the episode: the balance drops by the 10 coins named in the
        // prompt, to 490, m1b is added to the user's purchases, and then it plays.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        AudioStreamingManager manager = AudioStreamingManager.getInstance(screen);
        TestSupport.idleUntil(() -> manager.isPlaying());
        assertEquals("m1b", manager.getCurrentAudio().mediaId);
        assertEquals(490, server.state.balance("fan@example.com"));
        assertTrue(server.state.user("fan@example.com").purchases.contains("m1b"));
    }

    /** Like, comment and share act on the episode; comments carry the album's bucket. */
    @Test
    public void likeCommentShareActOnEpisode() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.linear_like_video).performClick();
        // The like is counted on the backend asynchronously, so the test waits for the count of
        // m1a to reach 1.
        TestSupport.idleUntil(() -> server.state.likeCount("m1a") == 1);

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("m1a", comments.getStringExtra("CONTENT_ID"));
        // The bucket id comes from the album's BUCKET_ID extra, since the test checks it on the
        // comments intent.
        assertEquals("b_music", comments.getStringExtra("BUCKET_ID"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.iv_share).performClick();
        // The share chooser is started from the application context, so it is read off the
        // application's shadow and not the screen's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps the share intent; its text must carry the album's bucket and parent
        // ids and the episode's content id in that order.
        assertTrue(text, text.contains("bucket_id=b_music&parent_id=m1&content_id=m1a"));
    }

    /** Closed, the player no longer follows playback; the album's rows still do. */
    @Test
    public void closedPlayerStopsFollowingPlayback() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.rl_main).performClick();
        BroadCastPlayerPreviewDialog player = (BroadCastPlayerPreviewDialog) ShadowDialog.getLatestDialog();
        AudioStreamingManager manager = AudioStreamingManager.getInstance(screen);
        TestSupport.idleUntil(manager::isPlaying);
        // After the player closes, its elapsed-time text is noted and checked again after 3
        // simulated seconds of playback; the two values must match, so the closed dialog no longer
        // updates.
        player.findViewById(R.id.iv_back_album).performClick();
        TextView elapsed = (TextView) player.findViewById(R.id.slidepanel_time_progress);
        String shown = elapsed.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(manager.isPlaying());
        assertEquals(shown, elapsed.getText().toString());

        row(0).findViewById(R.id.rl_main).performClick(); // the playing episode again: it pauses
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, item(0).getPlayState());
    }

    /** An episode whose length is unknown ("0") plays, with its elapsed time shown. */
    @Test
    public void episodeOfUnknownLengthPlays() throws Exception {
        // The backend's stored content for m1a gets duration "0" before the screen is rebuilt,
        // because the first screen has already loaded the old value.
        for (JsonElement content : server.state.data.getAsJsonArray("contents")) {
            if ("m1a".equals(content.getAsJsonObject().get("_id").getAsString())) {
                content.getAsJsonObject().addProperty("duration", "0");
            }
        }
        // Rebuilt from the same intent so that the new screen fetches the changed episode.
        screen = Robolectric.buildActivity(PodcastDetailViewActivity.class, screen.getIntent()).setup().get();
        episodes = (RecyclerView) screen.findViewById(R.id.rcv_list);
        TestSupport.idleUntil(() -> episodes.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(0).findViewById(R.id.rl_main).performClick();
        BroadCastPlayerPreviewDialog player = (BroadCastPlayerPreviewDialog) ShadowDialog.getLatestDialog();
        AudioStreamingManager manager = AudioStreamingManager.getInstance(screen);
        TestSupport.idleUntil(manager::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(manager.isPlaying());
        String elapsed = ((TextView) player.findViewById(R.id.slidepanel_time_progress)).getText().toString();
        // After about 3 simulated seconds of playback the elapsed text must read from 00:01 to
        // 00:09, so it advances even though the length is 0.
        assertTrue(elapsed, elapsed.matches("00:0[1-9]"));
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position without a laid-out holder,
        // so callers idle the looper before calling this.
        return episodes.findViewHolderForAdapterPosition(position).itemView;
    }

    private MediaMetaData item(int position) {
        // The adapter is cast to PodcastDetailViewAdapter to read the MediaMetaData whose play
        // state it keeps for each row.
        return ((com.nornetec.adapter.PodcastDetailViewAdapter) episodes.getAdapter()).getItem(position);
    }
}
