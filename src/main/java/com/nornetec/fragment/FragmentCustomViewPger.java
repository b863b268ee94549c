/*
 * Builds a tabbed pager from the bucket list held in SingletonUserInfo, turning each bucket's code
 * into one child page, and shows a low-balance banner and a web shortcut button driven by Firebase
 * Remote Config values. Each new view is built by onCreateView in a fixed chain: initViews finds
 * the widgets, then setMenuTab fills fragmentsList and calls setAdapter, which calls
 * showBalanceAlert, which calls showEcommerceOption. Because the instance is retained,
 * fragmentsList and tab_position live across activity recreation while the views and mContext are
 * rebuilt. Callers can switch pages later through setCurrentPage.
 */
package com.nornetec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.activity.ActivityPurchaseCoins;
import com.nornetec.activity.SocialMediaLinkActivity;
import com.nornetec.activity.WalletActivity;
import com.nornetec.adapter.BucketMenuAdapter;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two-argument constructor is not the no-argument one the framework uses to create fragments,
 * so the annotation silences that lint check; a fragment the framework creates itself gets
 * tab_position 0.
 */
@SuppressLint("ValidFragment")
public class FragmentCustomViewPger extends Fragment {

    public TabLayout tabLayout;
    private ViewPager viewPager;
    private BucketMenuAdapter mBucketMenuAdapter;
    /**
     * Pages in tab order; setMenuTab adds exactly one tab and one fragment per matched bucket, so
     * index i of this list is page i of the pager.
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * Page selected when the adapter is attached; only the two-argument constructor sets it.
     */
    private int tab_position;
    private Context mContext;
    private RelativeLayout layoutBalanceAlert;
    private TextView tvRecharge;
    private ImageButton ibClose;
    private TextView tvMsgTitle;
    private ImageView ivEcommerce;
    /**
     * Needed by the framework to create the fragment itself; leaves tab_position at 0 and mContext
     * unset until onCreate.
     */
    public FragmentCustomViewPger() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fragmentsList, but onCreateView runs again for each new view
        // and empties it before setMenuTab fills it again.
        setRetainInstance(true);

        // Replaces any context passed to the two-argument constructor with the hosting activity.
        mContext = getActivity();
        // onCreate runs once for a retained instance, so the list created here is reused by every
        // later view.
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }
    }

    public FragmentCustomViewPger(Context mContext, int tab_position) {
        this.tab_position = tab_position;
        this.mContext = mContext;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_viewpager, container,
                false);
        // The retained instance outlives its activity; each new view belongs to the current one.
        mContext = getActivity();
        fragmentsList.clear();

        // initViews must run first, because setMenuTab, setListener and the methods they call use
        // the widget fields it assigns.
        initViews(rootView);
        setMenuTab();
        setListener();
        return rootView;
    }

    private void initViews(View rootView) {

        ivEcommerce = (ImageView)rootView.findViewById(R.id.ivEcommerce);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.frag_pager);
        layoutBalanceAlert = (RelativeLayout) rootView.findViewById(R.id.layoutBalanceAlert);
        ibClose = (ImageButton) rootView.findViewById(R.id.ibClose);
        tvRecharge = (TextView) rootView.findViewById(R.id.tvRecharge);
        tvMsgTitle = (TextView) rootView.findViewById(R.id.tvMsgTitle);
    }

    private void setListener() {

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner only for this view; the next onCreateView runs showBalanceAlert
                // again and may show it.
                layoutBalanceAlert.setVisibility(View.GONE);
            }
        });

        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBalanceAlert.setVisibility(View.GONE);
                // The paytm_build resource picks the wallet screen or the coin purchase screen for
                // recharging.
                if (mContext.getResources().getBoolean(R.bool.paytm_build)) {
                    mContext.startActivity(new Intent(mContext, WalletActivity.class));
                } else {
                    startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                }
            }
        });
    }

    /**
     * Bucket Based tab layout
     */

    private void setMenuTab() {

        // With a null or empty bucket list no pages are built and setAdapter is never called, so
        // the balance banner and web button are not evaluated and setCurrentPage does nothing.
        if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {

            for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
                // Gson leaves out null fields by default, so this round trip only yields a "code"
                // key when the code is set; that keeps a null string out of the switch below,
                // where it would throw.
                String json = new Gson().toJson(SingletonUserInfo.getInstance().getBucketDataList().get(i));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null && jsonObject.has("code")) {
                    // Codes not listed add neither a tab nor a page. Example: codes photos,
                    // unknown, videos give two pages, a FragmentShutterUpCopy at 0 and a
                    // FragmentVideosCopy at 1.
                    switch (SingletonUserInfo.getInstance().getBucketDataList().get(i).code) {

                        case "shutter-up":
                        case "photos":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShutterUpCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "events":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShutterUpCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "shows":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShowsCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "exclusive":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShutterUpCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "social-life":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentSocialFeeds().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "behind-the-scenes":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShutterUpCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "travel":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentShutterUpCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                        case "videos":
                            tabLayout.addTab(tabLayout.newTab().setText(SingletonUserInfo.getInstance().getBucketDataList().get(i).name));
                            fragmentsList.add(new FragmentVideosCopy().getInstance(SingletonUserInfo.getInstance().getBucketDataList().get(i)));
                            break;
                    }
                }
            }
            setAdapter();
        }
    }

    private void setAdapter() {
        try {
            // Uses the child fragment manager, so the pages belong to this fragment rather than to
            // the activity.
            mBucketMenuAdapter = new BucketMenuAdapter(getChildFragmentManager(), fragmentsList);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(mBucketMenuAdapter);
            // ViewPager clamps the index to the page range, so a tab_position past the last page
            // selects the last page.
            viewPager.setCurrentItem(tab_position);
            // setupWithViewPager removes the tabs added in setMenuTab and rebuilds them from the
            // adapter's page titles, so tab labels come from BucketMenuAdapter.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            // A failure here is only logged; the balance banner is still evaluated below.
            e.printStackTrace();
        }

        showBalanceAlert();
    }

    private void showBalanceAlert() {
        // Both the banner and the web button are only evaluated when a user token is present;
        // otherwise they keep their layout state.
        if (SingletonUserInfo.getInstance().getUserToken().length() > 0) {
            if (PoonamApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg").length() > 0) {
                ViewUtils.setText(tvMsgTitle, PoonamApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg"));
            }

            // The threshold arrives as a string and both values are compared as whole numbers.
            // Example: balance "40" with threshold "50" shows the banner; balance "60" hides it.
            // An empty threshold leaves the banner's visibility unchanged.
            String balance = PoonamApplication.mFirebaseRemoteConfig.getString("low_balance_alert_key");
            if (balance.length() > 0) {
                if (SingletonUserInfo.getInstance().getWalletBalance() != null && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(balance)) {
                    layoutBalanceAlert.setVisibility(View.VISIBLE);
                } else {
                    layoutBalanceAlert.setVisibility(View.GONE);
                }
            }
            showEcommerceOption();
        }

    }

    private void showEcommerceOption() {
        // The button stays in its layout state unless isWebEnabled is true.
        if (PoonamApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled")) {
            if(ivEcommerce!=null){
                ivEcommerce.setVisibility(View.VISIBLE);
                ivEcommerce.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The URL is read at click time, so a config value fetched after setup is
                        // used.
                        if(PoonamApplication.mFirebaseRemoteConfig.getString("web_url").length()>0){
                            startActivity(new Intent(mContext, SocialMediaLinkActivity.class)
                                    .putExtra("url",PoonamApplication.mFirebaseRemoteConfig.getString("web_url"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posting defers the change to the view's message queue, so it runs after pending layout work;
     * calls before an adapter is attached are dropped, not queued.
     */
    public void setCurrentPage(final int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the last created view before the fragment goes away.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

}
