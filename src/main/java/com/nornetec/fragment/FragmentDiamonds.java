/*
 * Shows the user's coin balance and offers a way to buy more coins, with the payment route chosen
 * by the paytm_build boolean resource. The first resume of each instance fetches the balance from
 * the server, and later resumes show the copy that a successful fetch stored in SingletonUserInfo.
 * In the Paytm route a tap loads the package list, turns each entry into an INR-priced
 * InAppProductItem and hands the list to PaytmPkgActivity, while isResponse blocks a second
 * request until the first one answers. The other route opens ActivityPurchaseCoins directly.
 */
package com.nornetec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.activity.ActivityPurchaseCoins;
import com.nornetec.activity.PaytmPkgActivity;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.MontSerratTextView;
import com.nornetec.models.coinpackages.Coins;
import com.nornetec.models.coinpackages.CoinsAllPackages;
import com.nornetec.models.coinpackages.InAppProductItem;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentDiamonds extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreate. Every toast, dialog and intent here uses it, and
     * callPaytmPackagesApi casts it to Activity.
     */
    private Context mContext;
    /**
     * Read once in onCreate, so a token saved later is not seen by this instance. It is empty when
     * no auth_token is stored.
     */
    private String TOKEN;
    private ProgressBar pBCoins;
    private MontSerratTextView tvXpCount;
    /**
     * Stays null until a balance fetch succeeds, which is how onResume decides between fetching
     * and reusing the cached balance.
     */
    private String coins;
    private LinearLayout layoutGoogleWallet, layoutPaytmWallet;
    private MontSerratTextView tvGoogleWallet;
    /**
     * True from the moment a package request is sent until either of its callbacks runs.
     */
    private boolean isResponse;
    private ArrayList<InAppProductItem> paytmProductItemsList = new ArrayList<>();
    /**
     * Tap counter and start time of the current tap series, both used by switchMode.
     */
    private int count = 0;

    private long startMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so the views used by both branches already exist. A
        // failed or incomplete fetch leaves coins null, so the next resume fetches again.
        if (coins == null)
            callUpdateCoins();
        else
            setData();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diamonds, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        pBCoins = (ProgressBar) view.findViewById(R.id.progressBarCoins);
        tvXpCount = (MontSerratTextView) view.findViewById(R.id.tvXpCount);
        tvGoogleWallet = (MontSerratTextView) view.findViewById(R.id.tvGoogleWallet);
        layoutGoogleWallet = (LinearLayout) view.findViewById(R.id.layoutGoogleWallet);
        layoutPaytmWallet = (LinearLayout) view.findViewById(R.id.layoutPaytmWallet);
        // Runs last because makePaymentVisible uses the layout and text fields assigned above.
        makePaymentVisible(mContext.getResources().getBoolean(R.bool.paytm_build));


    }

    // Eight taps within three seconds open the payment option chooser
    private void switchMode(View hiddenSwitch) {
        // The window is measured from the first tap of a series, not from the previous tap, so a
        // tap more than 3000 ms after that first tap starts a new series at 1. Only the eighth tap
        // opens the chooser, and a ninth or tenth tap in the same window does nothing.
        hiddenSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is consumed, but only a finger lift counts as a tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long nowMillis = System.currentTimeMillis();
                    if (startMillis == 0 || (nowMillis - startMillis) > 3000) {
                        count = 1;
                        startMillis = nowMillis;
                    } else {
                        count++;
                    }
                    if (count == 8) {
                        Utils.choosePaymentOption(mContext);
                    }
                    return true;
                }

                return true;
            }
        });
    }

    /**
     * When isPaytmBuild is true only the Paytm layout is shown and clickable. Otherwise the
     * listener goes on tvGoogleWallet rather than its layout, which is why onClick matches
     * R.id.tvGoogleWallet.
     */
    private void makePaymentVisible(boolean isPaytmBuild) {
        if (isPaytmBuild) {
            layoutPaytmWallet.setVisibility(View.VISIBLE);
            layoutGoogleWallet.setVisibility(View.GONE);
            layoutPaytmWallet.setOnClickListener(this);
        } else {
            layoutPaytmWallet.setVisibility(View.GONE);
            layoutGoogleWallet.setVisibility(View.VISIBLE);
            tvGoogleWallet.setOnClickListener(this);

        }
    }


    /**
     * Reads the balance from SingletonUserInfo, not from the coins field. A non-empty balance is
     * shown after the spinner has run for 1200 ms, so a balance of "250" appears 1.2 s after the
     * call. A null or empty balance shows "0" at once.
     */
    private void setData() {
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            pBCoins.setVisibility(View.VISIBLE);
            tvXpCount.setText("");
            // The Handler is created on the main thread, where lifecycle calls run, so the delayed
            // task runs there too and may touch the views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pBCoins.setVisibility(View.GONE);
                    ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);

        } else
            ViewUtils.setText(tvXpCount, "0");
    }

    private void callUpdateCoins() {
        pBCoins.setVisibility(View.VISIBLE);

        // On success the balance goes to three places: the coins field, the count text and the
        // shared singleton, which later setData calls read.
        PostApiClient.get().getCoinsXp(TOKEN, "1.3.2").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                pBCoins.setVisibility(View.GONE);
                // A null body, a status other than 200 or missing coins only hides the spinner,
                // and the text keeps its previous value.
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null && response.body().data.coins != null) {
                        coins = response.body().data.coins;
                        ViewUtils.setText(tvXpCount, response.body().data.coins);
                        SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                    }
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                pBCoins.setVisibility(View.GONE);
                // Falls back to whatever balance the singleton already holds, or "0", before
                // showing the server message.
                setData();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // These two ids match the views that makePaymentVisible registers, and only one of them is
        // visible in a given build.
        switch (v.getId()) {
            case R.id.tvGoogleWallet:
                startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                break;
            case R.id.layoutPaytmWallet:
                // Taps that Utils.isDoubleClick reports as repeats are dropped before any request
                // is made.
                if (!Utils.isDoubleClick())
                    callPatymPackages();
                break;
        }
    }

    /**
     * Checks run in order: network, then token, then the in-flight flag. With an empty token
     * nothing happens and no message is shown.
     */
    private void callPatymPackages() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (TOKEN.length() > 0) {
                if (!isResponse) {
                    callPaytmPackagesApi();
                } else
                    Toast.makeText(mContext, "Operation is in progress", Toast.LENGTH_SHORT).show();

            }
        } else
            Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    private void callPaytmPackagesApi() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("Please wait");
        // The dialog is not shown when the activity is finishing, and the dismiss calls below
        // check isShowing first.
        if (!((Activity) mContext).isFinishing())
            dialog.show();
        // Set before enqueue and cleared in both callbacks, so callPatymPackages answers any tap
        // in between with "Operation is in progress".
        isResponse = true;
        ApiClient.get().getPaytmCoinsPackage("598aa3d2af21a2355d686de2", "android", "1.3.2").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onResponseSuccess(Response<CoinsAllPackages> response) {
                isResponse = false;
                if (dialog.isShowing())
                    dialog.dismiss();
                // A null body shows "Server error". A status other than 200, null data or an empty
                // list each show the server's own message.
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.length > 0) {
                                // A fresh list is built for each response, so packages from an
                                // earlier tap are not carried over.
                                paytmProductItemsList = new ArrayList<>();
                                for (int i = 0; i < response.body().data.list.length; i++) {
                                    // An entry that throws while being mapped is logged and
                                    // skipped, and the rest still go through. If every entry
                                    // fails, the list stays empty and "Server error" is shown.
                                    try {
                                        InAppProductItem productItem = new InAppProductItem();
                                        productItem.packageId = response.body().data.list[i]._id;
                                        // The price gets an "INR " prefix, so a price of 99
                                        // becomes "INR 99", while price_currency_code holds just
                                        // "INR".
                                        productItem.price = "INR " + String.valueOf(response.body().data.list[i].price);
                                        productItem.coins = response.body().data.list[i].coins;
                                        productItem.price_currency_code = "INR";
                                        productItem.type = "Paytm";
                                        paytmProductItemsList.add(productItem);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // The items travel to PaytmPkgActivity as a parcelable list under
                                // the "PKG_LIST" key.
                                if (paytmProductItemsList.size() > 0)
                                    startActivity(new Intent(mContext, PaytmPkgActivity.class).putParcelableArrayListExtra("PKG_LIST", paytmProductItemsList));
                                else
                                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();

                            } else
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // Clearing the flag lets the user tap again after a failure.
                isResponse = false;
                if (dialog.isShowing())
                    dialog.dismiss();

                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            }
        });

    }
}
