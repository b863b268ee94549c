/*
 * Stand-in for DMAudioStreamer's session callback (see AudioStreamingManager). States are
 * PlaybackStateCompat values; positions are in milliseconds.
 */
package dm.audiostreamer;

public interface CurrentSessionCallback {

    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int indexP, MediaMetaData currentAudio);

    void playNext(int indexP, MediaMetaData currentAudio);

    void playPrevious(int indexP, MediaMetaData currentAudio);
}
