/*
 * Sets up the two wallet tabs. The ViewPager gets a pager adapter over a fixed pair of fragments
 * and titles, and the TabLayout is then linked to it so the tabs take their labels from
 * getPageTitle.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nornetec.R;
import com.nornetec.fragment.FragmentDiamonds;
import com.nornetec.fragment.FragmentLedgerHistory;
import com.nornetec.utils.Utils;

/**
 * The wallet: a tab with the coin balance and the ways to buy coins (FragmentDiamonds) and a tab
 * with the passbook (FragmentLedgerHistory).
 */
public class WalletActivity extends RazrActivity {

    private Context mContext;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView iv_back_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_wallet);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
        iv_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setAdapter();
    }

    private void setAdapter() {
        // The two arrays are index-aligned: position 0 is the coins tab and position 1 the
        // passbook. getCount relies on both arrays having the same length.
        final Fragment[] fragments = {new FragmentDiamonds(), new FragmentLedgerHistory()};
        final String[] titles = {getString(R.string.wallet_tab_coins), getString(R.string.wallet_tab_passbook)};
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so after a
        // recreation it may show the restored fragments rather than the new instances in this
        // array.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Called after the adapter is set, because setupWithViewPager builds its tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
