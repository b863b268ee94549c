/*
 * Picks the video source from the intent and wraps it in a minimal black HTML page. It loads that
 * page into a WebView with JavaScript and a WebChromeClient, and destroys the WebView when the
 * screen is destroyed.
 */
package com.nornetec.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nornetec.R;

/**
 * Plays a YouTube video (extra "embed": its id or embed code; "video_url" when embed is empty) in
 * a WebView with YouTube's embedded player.
 */
public class YouTubeActivity extends RazrActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        webView = (WebView) findViewById(R.id.webView);
        String embed = getIntent().getStringExtra("embed");
        if (embed == null || embed.length() == 0) {
            embed = getIntent().getStringExtra("video_url");
        }
        // A value that already contains an iframe is used as it is. Any other value is taken as a
        // video id, so "abc" becomes an embed address ending in abc?autoplay=1.
        String player = embed != null && embed.contains("<iframe") ? embed
                : "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + embed
                + "?autoplay=1\" frameborder=\"0\" allowfullscreen></iframe>";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Passing the YouTube origin as the base URL gives the loaded page a web origin instead of
        // an empty one.
        webView.loadDataWithBaseURL("https://www.youtube.com", "<html><body style=\"margin:0;background:#000\">"
                + player + "</body></html>", "text/html", "utf-8", null);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
