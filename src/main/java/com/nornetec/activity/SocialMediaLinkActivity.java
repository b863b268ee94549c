package com.nornetec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

/**
 * Shows a web page in the app: the extra "url", under the extra "title" (the url when no title
 * is given). LicensingTermsActivity and PrivacyPolicyActivity show their pages the same way.
 */
public class SocialMediaLinkActivity extends RazrActivity {

    private ImageView iv_back_arrow;
    private TextView tvTitle;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_social_media_link);
        iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);

        iv_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String url = getPageUrl();
        String title = getPageTitle();
        ViewUtils.setText(tvTitle, (title != null && title.length() > 0) ? title : url);
        // Links open inside this WebView rather than in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
