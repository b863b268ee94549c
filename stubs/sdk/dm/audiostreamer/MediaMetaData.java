/*
 * Stand-in for DMAudioStreamer's MediaMetaData in the modified form the app used (no registry
 * here serves either): one audio item with the public fields the app reads and writes, and its
 * play state (a PlaybackStateCompat value).
 */
package dm.audiostreamer;

import android.support.v4.media.session.PlaybackStateCompat;

public class MediaMetaData {

    public String mediaId;
    public String mediaUrl;
    public String mediaName;
    public String mediaTitle;
    public String mediaArtist;
    public String mediaAlbum;
    /** In seconds, as text. */
    public String mediaDuration;
    public String mediaArt;
    public String mediaDateDifference;
    public String coins;
    public String islocked;
    public long mediaLikeCount;
    public long mediaCommentCount;

    private int playState = PlaybackStateCompat.STATE_NONE;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }
}
