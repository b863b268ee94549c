/*
 * Full-screen dialog that plays a list of audio items through the shared AudioStreamingManager and
 * mirrors the player's state on screen. onCreate binds the views, turns each BucketInnerContent
 * into a MediaMetaData, hands the whole list to the manager and starts the item at position. The
 * manager reports back through the CurrentSessionCallback methods, which are subscribed in onStart
 * and dropped in onStop. Those callbacks drive the play button, loading spinner, slider and time
 * labels. Clicks and slider moves go the other way, as commands to the manager, and currentSong
 * holds the track whose details are shown.
 */
package com.nornetec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.nornetec.R;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.WaveHelper;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.widget.PlayPauseView;
import com.nornetec.widget.Slider;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.Logger;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.List;

public class BroadCastPlayerPreviewDialog extends Dialog implements CurrentSessionCallback,
        View.OnClickListener, Slider.OnValueChangedListener {

    private final String TAG = "BroadCastPlayerPreviewDialog";
    String TOKEN;
    /**
     * Built in onCreate in the same order as contentsList, so position indexes both lists; the
     * manager is given this list as its playlist.
     */
    private List<MediaMetaData> listOfSongs = new ArrayList<>();
    private Context mContext;
    private Slider audioPg;
    private PlayPauseView btn_play;
    private AudioStreamingManager streamingManager;
    private ImageView image_songAlbumArt, iv_back_album, btn_backward, btn_forward;
    private TextView time_progress_slide, time_total_slide, text_songName, text_songAlb;
    /**
     * Track whose details are on screen. showMediaInfo and checkAlreadyPlaying set it, and every
     * setPGTime call overwrites it from the manager; play/pause clicks are ignored while it is
     * null.
     */
    MediaMetaData currentSong;
    List<BucketInnerContent> contentsList;
    int position;
    MediaMetaData contentsData;
    MediaMetaData songData;
    private ProgressBar pgCenterCircle, pgPlayPause;
    private RelativeLayout pgPlayPauseLayout;
    private WaveHelper mWaveHelper;
    // custome drawable variables
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    private ArrayList<BucketInnerContent> contents = null;


    public BroadCastPlayerPreviewDialog(@NonNull Context context, List<BucketInnerContent> contentsList, int position) {
        super(context);
        this.mContext = context;
        this.contentsList = contentsList;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.broadcast_channel);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The views must be bound first, because everything below, including the playback
        // callbacks, writes to them.
        intializeView();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        contentsData = new MediaMetaData();
        // Each item needs a non-null audio object, since its cover and url are read.
        if (contentsList.size() > 0) {
            for (int i = 0; i < contentsList.size(); i++) {
                songData = new MediaMetaData();
                songData.mediaId = contentsList.get(i)._id;
                songData.mediaName = contentsList.get(i).name;
                songData.mediaAlbum = contentsList.get(i).caption;
                songData.mediaDuration = contentsList.get(i).duration;
                songData.mediaArtist = contentsList.get(i).caption;
                songData.mediaTitle = contentsList.get(i).name;
                songData.mediaArt = contentsList.get(i).audio.cover;
                songData.mediaUrl = contentsList.get(i).audio.url;
                songData.islocked = contentsList.get(i).locked;
                listOfSongs.add(songData);
            }
        }

        // position must be a valid index into contentsList; an empty list makes this get throw
        // IndexOutOfBoundsException.
        contentsData = listOfSongs.get(position);
        // The manager has to exist before playSong, which does nothing while streamingManager is
        // null.
        configAudioStreamer();
        playSong(contentsData);
        // If the manager reports that it is playing, the track it reports as current replaces the
        // details just shown.
        checkAlreadyPlaying();
        if(listOfSongs.size() > 1){
            btn_backward.setVisibility(View.VISIBLE);
            btn_forward.setVisibility(View.VISIBLE);
        }else {
            btn_backward.setVisibility(View.GONE);
            btn_forward.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the views, routes clicks from the play, skip and back controls to onClick, and starts
     * the wave animation. It leaves the play button hidden and the slider empty until playback
     * state arrives.
     */
    private void intializeView() {
        btn_play = (PlayPauseView) findViewById(R.id.btn_play);
        iv_back_album = (ImageView) findViewById(R.id.iv_back_album);
        image_songAlbumArt = (ImageView) findViewById(R.id.image_songAlbumArt);
        audioPg = (Slider) findViewById(R.id.audio_progress_control);
        time_progress_slide = (TextView) findViewById(R.id.slidepanel_time_progress);
        time_total_slide = (TextView) findViewById(R.id.slidepanel_time_total);
        text_songName = (TextView) findViewById(R.id.text_songName);
        text_songAlb = (TextView) findViewById(R.id.text_songAlb);
        btn_backward = (ImageView) findViewById(R.id.btn_backward);
        btn_forward = (ImageView) findViewById(R.id.btn_forward);
        pgCenterCircle = (ProgressBar) findViewById(R.id.pgCenterCircle);
        pgPlayPause = (ProgressBar) findViewById(R.id.pgPlayPause);

        btn_play.setOnClickListener(this);
        btn_backward.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        iv_back_album.setOnClickListener(this);


        WaveView waveView = (WaveView) findViewById(R.id.wave);

        waveView.setBorder(mBorderWidth, mBorderColor);


        mWaveHelper = new WaveHelper(waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(R.color.black,
                R.color.black);

        mBorderColor = Color.parseColor("#44FFFFFF");

        waveView.setBorder(mBorderWidth, mBorderColor);
        mWaveHelper.start();

        // swallows clicks while the loading indicator is shown
        pgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        // The play button stays hidden until updatePlaybackState reports playing, paused or
        // stopped. A max of 0 keeps the slider empty until showMediaInfo sets the track length.
        btn_play.setVisibility(View.GONE);
        audioPg.setMax(0);
        audioPg.setOnValueChangedListener(this);

    }

    /**
     * The skip buttons only ask the manager to change track; the new track's details then arrive
     * through playNext or playPrevious.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backward:
                streamingManager.onSkipToPrevious();
                break;

            case R.id.btn_forward:
                streamingManager.onSkipToNext();
                break;

            case R.id.btn_play:
                if (currentSong != null)
                    playPauseEvent(v);
                break;

            case R.id.iv_back_album:
                dismiss();
                break;
        }
    }

    /**
     * Slider values are milliseconds, the same unit as the max set in showMediaInfo, so the value
     * goes to onSeekTo unchanged.
     */
    @Override
    public void onValueChanged(int newValue) {
        streamingManager.onSeekTo(newValue);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Toggles on the manager's own playing flag rather than on the button's look, and keeps the
     * button icon and the wave animation in step with it.
     */
    private void playPauseEvent(View v) {
        if (streamingManager.isPlaying()) {
            streamingManager.onPause();
            ((PlayPauseView) v).Pause();
            mWaveHelper.cancel();
        } else {
            streamingManager.onPlay(currentSong);
            ((PlayPauseView) v).Play();
            mWaveHelper.start();
        }
    }

    private void playSong(MediaMetaData song) {
        if (streamingManager != null) {
            streamingManager.onPlay(song);
            showMediaInfo(song);
        }
    }

    /**
     * Dialog.show runs onCreate before onStart, so the manager already exists here. This
     * subscription pairs with the unsubscribe in onStop, and any exception is only printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (streamingManager != null)
                streamingManager.subscribesCallBack(BroadCastPlayerPreviewDialog.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // implemented method of CurrentSessionCallback

    @Override
    public void updatePlaybackState(int state) {
        Logger.e("updatePlaybackState: ", state + "");
        // Buffering swaps the play button for the spinner. Playing, paused and stopped swap them
        // back and set the icon, and stopped also empties the slider. Other states leave the UI
        // alone. Each handled state is also recorded on currentSong when it is set, with buffering
        // and stopped recorded as STATE_NONE.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                pgPlayPause.setVisibility(View.INVISIBLE);
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Play();

                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                break;

            case PlaybackStateCompat.STATE_PAUSED:
                pgPlayPause.setVisibility(View.INVISIBLE);
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Pause();
                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                break;

            case PlaybackStateCompat.STATE_STOPPED:
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Pause();
                pgPlayPause.setVisibility(View.INVISIBLE);
                audioPg.setValue(0);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;

            case PlaybackStateCompat.STATE_BUFFERING:
                pgPlayPause.setVisibility(View.VISIBLE);
                btn_play.setVisibility(View.GONE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;

            case PlaybackStateCompat.STATE_NONE:
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
        }
    }

    @Override
    public void playSongComplete() {
        time_total_slide.setText("00.00");
        time_progress_slide.setText("00.00");
        audioPg.setValue(0);
    }

    /**
     * progress is in milliseconds. For example, 90500 places the slider at 90500 of a 180000 max
     * for a 180-second track, and setPGTime shows 01:30.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        audioPg.setValue(progress);
        setPGTime(progress);
    }

    /**
     * The manager calls playCurrent, playNext and playPrevious when it moves to a track, and each
     * one just redraws the details for that track.
     */
    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        showMediaInfo(currentAudio);
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
        showMediaInfo(currentAudio);
    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
        showMediaInfo(currentAudio);
    }

    /**
     * When the manager is playing, the track it reports replaces currentSong and takes the
     * manager's last playback state before being shown; otherwise nothing changes.
     */
    private void checkAlreadyPlaying() {
        if (streamingManager.isPlaying()) {
            currentSong = streamingManager.getCurrentAudio();
            if (currentSong != null) {
                currentSong.setPlayState(streamingManager.mLastPlaybackState);
                showMediaInfo(currentSong);
            }
        }
    }

    // currently playing music information
    private void showMediaInfo(MediaMetaData song) {
        currentSong = song;
        audioPg.setValue(0);
        audioPg.setMin(0);
        // The duration is a string of whole seconds and the slider counts milliseconds, so "180"
        // gives a max of 180000. A non-integer string makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        audioPg.setMax(Integer.valueOf(song.getMediaDuration()) * 1000);
        setPGTime(0);
        setMaxTime();
        loadSongDetails(song);
    }

    /**
     * Formats elapsed time from milliseconds: progress 90500 becomes 90 seconds, shown as "01:30".
     * With no current audio, or when progress equals the duration number, the label shows "00.00".
     * A non-numeric duration is printed and leaves the label as it was.
     */
    private void setPGTime(int progress) {
        try {
            String time = "00.00";
            currentSong = streamingManager.getCurrentAudio();
            if (currentSong != null) {
                if (progress != Long.parseLong(currentSong.getMediaDuration())) {
                    time = android.text.format.DateUtils.formatElapsedTime(progress / 1000);

                    long total_duration = Long.parseLong(currentSong.getMediaDuration());
                    long current_duration = progress / 1000;
                    // An unknown duration of "0" has no percentage.
                    long per = total_duration > 0 ? (current_duration * 100) / total_duration : 0;
                }
            }
            time_progress_slide.setText(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the total length from the duration in seconds, so "180" appears as "03:00". It reads
     * currentSong, which showMediaInfo sets just before, and a non-numeric duration leaves the
     * label unchanged.
     */
    private void setMaxTime() {
        try {
            String time = android.text.format.DateUtils
                    .formatElapsedTime(Long.parseLong(currentSong
                            .getMediaDuration()));
            time_total_slide.setText(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * getInstance returns the shared manager, so the list set here replaces any list it held.
     * Giving it the whole list is what lets the skip buttons move between items.
     */
    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(mContext);
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(listOfSongs);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
    }

    /**
     * Requires mContext to be an Activity, because its starting intent is copied; any other
     * context makes the cast throw ClassCastException.
     */
    private PendingIntent getNotificationPendingIntent() {
        // The notification reopens the screen that holds the player (a Dialog can't be started),
        // with the extras it was started with.
        Intent intent = new Intent(mContext, mContext.getClass()).putExtras(((Activity) mContext).getIntent());
        // PendingIntent matching compares actions but not extras. A new action on each call
        // therefore keeps this request-code-0 intent from reusing an earlier PendingIntent with
        // stale extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // NEW_TASK lets the activity start from a notification, outside any activity, and
        // SINGLE_TOP reuses the screen when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void loadSongDetails(MediaMetaData song) {


        text_songName.setText(song.mediaAlbum);
        text_songAlb.setText(song.mediaName);

        ImageUtils.loadImage2(image_songAlbumArt, song.mediaArt, pgCenterCircle);

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The shared manager must stop calling into the dismissed dialog. unSubscribeCallBack drops
        // every subscriber, so the screen that opened the player, while alive, is subscribed again.
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack();
            if (mContext instanceof CurrentSessionCallback && !((Activity) mContext).isDestroyed())
                streamingManager.subscribesCallBack((CurrentSessionCallback) mContext);
        }
    }
}
