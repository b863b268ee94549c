/*
 * Shows the image at the URL in the "image" extra in a zoomable TouchImageView, loaded by Picasso.
 * While it loads, and if loading fails, the user_profile drawable is shown instead.
 */
package com.nornetec.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.nornetec.R;
import com.nornetec.customui.TouchImageView;
import com.squareup.picasso.Picasso;

/**
 * The profile picture (extra "image", its URL) full screen and zoomable.
 */
public class DialogActivity extends RazrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        TouchImageView imgFullScreen = (TouchImageView) findViewById(R.id.imgFullScreen);
        String image = getIntent().getStringExtra("image");
        // A missing or empty extra skips Picasso and shows the default picture directly.
        if (TextUtils.isEmpty(image)) {
            imgFullScreen.setImageResource(R.drawable.user_profile);
        } else {
            Picasso.with(this).load(image)
                    .placeholder(R.drawable.user_profile)
                    .error(R.drawable.user_profile)
                    .into(imgFullScreen);
        }
    }
}
