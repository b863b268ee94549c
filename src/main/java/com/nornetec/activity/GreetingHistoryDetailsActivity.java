/*
 * Displays the details of one greeting-history entry and routes taps on it. initializeView looks
 * up the layout's views and registers this activity as the click listener on four of them; onClick
 * then dispatches by view id. Tapping the video frame opens ExoplayerView with a fixed stream,
 * cover image, title and stretched-mode flag. The request icon shows or hides the report message,
 * and tapping that message opens HelpSupportActivity. The close control pops a fragment if the
 * back stack holds any, otherwise it finishes the activity.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.utils.Utils;

public class GreetingHistoryDetailsActivity extends RazrActivity implements View.OnClickListener{

    private final String TAG = "GreetingHistoryDetailsActivity";
    private Context context;

    private LinearLayout header;
    private LinearLayout imgDialogClose;
    private ImageView imgRequest;
    private ImageView imgBack;
    private TextView tvTicketId;
    private TextView tvReportMessage;
    private FrameLayout frame_video;
    private ImageView ivVideosThumbnail;
    private ImageView imgPlay;
    private TextView tvTimer;
    private ImageView imgShare;
    private ImageView imgDownload;
    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =GreetingHistoryDetailsActivity.this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_greeting_history_details);
        initializeView();
    }

    private void initializeView() {
        header = findViewById(R.id.header);
        imgDialogClose = findViewById(R.id.imgDialogClose);
        imgRequest = findViewById(R.id.imgRequest);
        imgBack = findViewById(R.id.imgBack);
        tvTicketId = findViewById(R.id.tvTicketId);
        tvReportMessage = findViewById(R.id.tvReportMessage);
        frame_video = findViewById(R.id.frame_video);
        ivVideosThumbnail = findViewById(R.id.iv_videos_thumbnail);
        imgPlay = findViewById(R.id.imgPlay);
        tvTimer = findViewById(R.id.tvTimer);
        imgShare = findViewById(R.id.imgShare);
        imgDownload = findViewById(R.id.imgDownload);
        tvDetail = findViewById(R.id.tvDetail);

        // Only these four views get this listener, so only their ids can reach the cases in
        // onClick; the other views looked up above receive no taps here.
        frame_video.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);
        imgRequest.setOnClickListener(this);
        tvReportMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.frame_video:
                try {
                    Intent exoplayerIntent = new Intent(PoonamApplication.getPoonamAppContext(), ExoplayerView.class);
                    // The start goes through PoonamApplication's context rather than this
                    // activity; NEW_TASK lets startActivity succeed when that context is not an
                    // Activity.
                    exoplayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Extra keys are case-sensitive strings, so the receiving screen has to read
                    // exactly these names.
                    exoplayerIntent.putExtra("isStrechedModeOn", true);
                    exoplayerIntent.putExtra("VIDEO_URL", "https://videos.example/hlsvideo/playlist_hls.m3u8");
                    exoplayerIntent.putExtra("COVER_IMG", "https://videos.example/hlsvideo/cover.png");
                    exoplayerIntent.putExtra("VIDEO_NAME", "Testing");
                    PoonamApplication.getPoonamAppContext().startActivity(exoplayerIntent);
                } catch (Throwable e) {
                    Toast.makeText(PoonamApplication.getPoonamAppContext(), "Something is not right", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgDialogClose:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStackImmediate();
                else
                    finish();
                break;

            case R.id.imgRequest:
                // Visibility switches between VISIBLE and GONE; a message that starts INVISIBLE
                // counts as not visible, so the first tap makes it VISIBLE.
                if(tvReportMessage.getVisibility()==View.VISIBLE){
                    tvReportMessage.setVisibility(View.GONE);
                }else {
                    tvReportMessage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tvReportMessage:
                // makeIntent carries no ORDER_ID or VENDOR_ORDER_ID extras, so the help screen
                // opens with no transaction prefilled.
                startActivity(HelpSupportActivity.makeIntent());
                break;

            default:
                break;
        }
    }
}
