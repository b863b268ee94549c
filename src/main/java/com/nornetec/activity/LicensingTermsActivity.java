package com.nornetec.activity;

/**
 * A policy page: the extra "PolicyUrl" under the extra "TermName".
 */
public class LicensingTermsActivity extends SocialMediaLinkActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("PolicyUrl");
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("TermName");
    }
}
