/*
 * Stand-in for DMAudioStreamer's AudioStreamingManager (the app used a modified copy that no
 * registry serves): a small working player. It keeps the media list and the current item, plays
 * the item's mediaUrl through android.media.MediaPlayer, pauses, resumes, skips to the next or
 * previous item (and on to the next when one ends, with setPlayMultiple(true)), seeks, and tells
 * each subscribed CurrentSessionCallback the play state (PlaybackStateCompat: BUFFERING while
 * preparing, PLAYING, PAUSED, STOPPED, ERROR when the source can't be played) and, while
 * playing, the position in milliseconds once a second. No notification is shown, so
 * setShowPlayerNotification and setPendingIntentAct change nothing.
 */
package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;

public class AudioStreamingManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "AudioStreamingManager";
    private static AudioStreamingManager instance;

    public int mLastPlaybackState = PlaybackStateCompat.STATE_NONE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CurrentSessionCallback> callbacks = new ArrayList<>();
    private final List<MediaMetaData> mediaList = new ArrayList<>();
    private MediaMetaData currentAudio;
    private int index = -1;
    private boolean playMultiple;
    private MediaPlayer player;
    private boolean prepared;

    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (CurrentSessionCallback callback : callbacks()) {
                    callback.currentSeekBarPosition(player.getCurrentPosition());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager();
        }
        return instance;
    }

    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    public void setMediaList(List<MediaMetaData> list) {
        mediaList.clear();
        mediaList.addAll(list);
    }

    public void setShowPlayerNotification(boolean show) {
    }

    public void setPendingIntentAct(PendingIntent pendingIntent) {
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Unsubscribes every callback. */
    public void unSubscribeCallBack() {
        callbacks.clear();
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING;
    }

    /** Plays the item; for the current item, pauses it while it plays and else goes on. */
    public void onPlay(MediaMetaData audio) {
        if (audio == null) {
            return;
        }
        if (player != null && currentAudio != null && audio.mediaId != null && audio.mediaId.equals(currentAudio.mediaId)) {
            if (isPlaying()) {
                onPause();
            } else if (prepared) {
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
                scheduleSeekBarUpdate();
            }
            return;
        }
        index = mediaList.indexOf(audio);
        start(audio);
        for (CurrentSessionCallback callback : callbacks()) {
            callback.playCurrent(index, audio);
        }
    }

    public void onPause() {
        if (isPlaying()) {
            player.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public void onStop() {
        release();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    public void onSkipToNext() {
        if (index + 1 < mediaList.size()) {
            index++;
            start(mediaList.get(index));
            for (CurrentSessionCallback callback : callbacks()) {
                callback.playNext(index, currentAudio);
            }
        }
    }

    public void onSkipToPrevious() {
        if (index > 0) {
            index--;
            start(mediaList.get(index));
            for (CurrentSessionCallback callback : callbacks()) {
                callback.playPrevious(index, currentAudio);
            }
        }
    }

    /** position in milliseconds */
    public void onSeekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    /** Reports the position now and then once a second while playing. */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(seekBarUpdate);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        scheduleSeekBarUpdate();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (CurrentSessionCallback callback : callbacks()) {
            callback.playSongComplete();
        }
        if (playMultiple && index + 1 < mediaList.size()) {
            onSkipToNext();
        } else {
            onStop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "MediaPlayer error " + what + " (" + extra + ")");
        release();
        setState(PlaybackStateCompat.STATE_ERROR);
        return true;
    }

    private void start(MediaMetaData audio) {
        release();
        currentAudio = audio;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        setState(PlaybackStateCompat.STATE_BUFFERING);
        try {
            player.setDataSource(audio.mediaUrl);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, 0, 0);
        }
    }

    private void release() {
        handler.removeCallbacks(seekBarUpdate);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void setState(int state) {
        mLastPlaybackState = state;
        for (CurrentSessionCallback callback : callbacks()) {
            callback.updatePlaybackState(state);
        }
    }

    /** A copy, since a callback may subscribe or unsubscribe while it is told. */
    private List<CurrentSessionCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }
}
