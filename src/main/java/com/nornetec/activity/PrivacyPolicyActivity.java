package com.nornetec.activity;

import com.nornetec.R;

/**
 * The terms and conditions page (help and support's "Terms & conditions").
 */
public class PrivacyPolicyActivity extends SocialMediaLinkActivity {

    @Override
    protected String getPageUrl() {
        return "http://www.company.example/terms-conditions.html";
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.str_terms_conditions);
    }
}
