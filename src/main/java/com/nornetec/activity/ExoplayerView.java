package com.nornetec.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nornetec.R;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

/**
 * Plays a video (extras VIDEO_URL, COVER_IMG, VIDEO_NAME, isStrechedModeOn) with the platform's
 * VideoView: the cover shows until the video is ready; stretched mode fills the screen.
 */
public class ExoplayerView extends RazrActivity {
    private VideoView videoView;
    private ImageView iv_cover;
    private ProgressBar main_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer_view);
        videoView = (VideoView) findViewById(R.id.videoView);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        main_progress = (ProgressBar) findViewById(R.id.main_progress);
        ViewUtils.setText((TextView) findViewById(R.id.tv_video_name), getIntent().getStringExtra("VIDEO_NAME"));
        ImageUtils.loadImage(iv_cover, getIntent().getStringExtra("COVER_IMG"));
        if (getIntent().getBooleanExtra("isStrechedModeOn", false)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(params);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                main_progress.setVisibility(View.GONE);
                iv_cover.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                main_progress.setVisibility(View.GONE);
                Toast.makeText(ExoplayerView.this, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
    }
}
