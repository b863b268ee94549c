/*
 * Shows the server's coin packages as rows and buys a tapped one through the Google Play billing
 * helper, then reports the purchase to the server. A row tap comes back through clickOnItem, which
 * starts the helper's purchase flow. The helper calls mPurchaseFinishedListener, which builds the
 * order body for callPurchaseApi. coinsPackItems and position are shared by these three steps, so
 * they must refer to the same package. When the server accepts the order, the package's coins are
 * added to the cached wallet balance and shown.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.InAppPackagesAdapter;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.coinpackages.CoinsAllPackages;
import com.nornetec.models.coinpackages.CoinsPackItem;
import com.nornetec.models.coinpackages.InAppOrderStatus;
import com.nornetec.models.sqlite.InAppPackages;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.util.IabHelper;
import com.nornetec.util.IabResult;
import com.nornetec.util.Purchase;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Buying coins with Google Play: the coin packages from the server; Buy runs the Play purchase
 * flow and a paid purchase is reported to the server, which credits the package's coins.
 */
public class ActivityPurchaseCoins extends RazrActivity implements ClickItemPosition {

    /**
     * Request code handed to launchPurchaseFlow, so the helper can tell this purchase's result
     * apart from other activity results.
     */
    private static final int RC_REQUEST = 10001;
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView tvWalletBalance;
    private ImageView iv_back_arrow;
    private ProgressBar progressBar;
    private String TOKEN;
    /**
     * Created and set up once in onCreate; every row tap launches its purchase flow through this
     * same instance.
     */
    private IabHelper mHelper;
    /**
     * Filled by the packages response in server order, so adapter row n is always
     * coinsPackItems[n]; null until that response arrives.
     */
    private CoinsPackItem[] coinsPackItems;
    /**
     * Index of the package whose purchase was launched last; the purchase listener and the
     * purchase API callback both read it to pick the package.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_purchase_coins);
        TOKEN = SingletonUserInfo.getInstance().getUserToken();
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
        progressBar = (ProgressBar) findViewById(R.id.proBar);
        iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
        iv_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the cached balance at once; it is shown again after a successful purchase raises
        // it.
        setWalletBalance();
        mHelper = new IabHelper(mContext, BASE64_PUBLIC_KEY);
        // A failed setup is only reported in a toast and not retried, so a later purchase runs on
        // a helper that never finished setup.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        callPackagesApi();
    }

    private void setWalletBalance() {
        if (SingletonUserInfo.getInstance().getWalletBalance() != null)
            ViewUtils.setText(tvWalletBalance, SingletonUserInfo.getInstance().getWalletBalance());
    }

    private void callPackagesApi() {
        // With no network the list stays empty, so no row can be tapped and no purchase can start.
        if (!Utils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get().getCoinsPackage(Appconstants.CELEB_ID, Appconstants.PLATFORM, "1.3.2").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onResponseSuccess(Response<CoinsAllPackages> response) {
                progressBar.setVisibility(View.GONE);
                // A body, status 200, data and a list are all required; anything else shows the
                // server's message, or "Server error" when there is no body.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.list != null) {
                    coinsPackItems = response.body().data.list;
                    List<InAppPackages> packages = new ArrayList<>();
                    // One row per package, in the same order, which keeps row positions equal to
                    // array indexes; for example a price of 99 is shown as "INR 99", and coins are
                    // cast to int for display.
                    for (CoinsPackItem item : coinsPackItems) {
                        InAppPackages inAppPackage = new InAppPackages();
                        inAppPackage.coins = (int) item.coins;
                        inAppPackage.price = "INR " + item.price;
                        packages.add(inAppPackage);
                    }
                    // The adapter is only set here, after coinsPackItems is filled, so a tap can
                    // never index a missing array.
                    mRecyclerView.setAdapter(new InAppPackagesAdapter(mContext, packages, ActivityPurchaseCoins.this));
                } else {
                    Toast.makeText(mContext, response.body() != null ? response.body().message : "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void clickOnItem(int type, int pos, Object data) {
        if (!Utils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the flow starts because the finish listener gets no row index of its own.
        position = pos;
        // The package's _id is the product asked for, and the user's email is passed as the
        // helper's last argument.
        mHelper.launchPurchaseFlow(this, coinsPackItems[pos]._id, RC_REQUEST, mPurchaseFinishedListener,
                SingletonUserInfo.getInstance().getUserDetails().email);
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed or empty purchase shows the helper's message and sends nothing to the
            // server.
            if (result.isFailure() || purchase == null) {
                Utils.DialogOneButton(mContext, getString(R.string.str_info), result.getMessage(), true);
                return;
            }
            // The order sent to the server: package id, its price, currency fixed to INR, and the
            // Play order id and purchase token.
            HashMap<String, Object> purchaseHashMap = new HashMap<>();
            purchaseHashMap.put("package_id", coinsPackItems[position]._id);
            purchaseHashMap.put("transaction_price", coinsPackItems[position].price);
            purchaseHashMap.put("currency_code", "INR");
            purchaseHashMap.put("vendor_order_id", purchase.getOrderId());
            purchaseHashMap.put("purchase_token", purchase.getToken());
            callPurchaseApi(purchaseHashMap);
        }
    };

    private void callPurchaseApi(HashMap<String, Object> purchaseHashMap) {
        progressBar.setVisibility(View.VISIBLE);
        PostApiClient.get().purchaseInAppPackage(TOKEN, purchaseHashMap, "1.3.2").enqueue(new RestCallBack<InAppOrderStatus>() {
            @Override
            public void onResponseSuccess(Response<InAppOrderStatus> response) {
                progressBar.setVisibility(View.GONE);
                // Only valid_transaction == 1 counts as credited; any other answer leaves the
                // balance unchanged and shows a dialog.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.valid_transaction == 1) {
                    // The new balance is computed locally, with a missing balance counted as 0;
                    // for example a balance of "120" plus a 50-coin package is stored as "170".
                    long totalBalance = Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance() != null
                            ? SingletonUserInfo.getInstance().getWalletBalance() : "0") + coinsPackItems[position].coins;
                    SingletonUserInfo.getInstance().setUpWalletBalance("" + totalBalance);
                    setWalletBalance();
                    Toast.makeText(mContext, getString(R.string.wallet_txn_successful), Toast.LENGTH_SHORT).show();
                } else {
                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                progressBar.setVisibility(View.GONE);
                // A failed request shows the same dialog and adds nothing locally, even though
                // Play has already taken the payment.
                Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
            }
        });
    }
}
