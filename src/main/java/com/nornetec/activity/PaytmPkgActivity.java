/*
 * Shows the coin packages passed in by intent and buys the chosen one through the Paytm payment
 * SDK, then reports the outcome to the backend. Tapping a package stores the list and index in
 * fields. A background task then creates an order id and asks the server for a checksum over the
 * order parameters. Back on the UI thread, the same parameters plus that checksum start the SDK
 * transaction. A success code from the SDK becomes a purchase report and every other outcome a
 * failure report; both go through one Retrofit call, which credits the wallet and closes the
 * screen when the backend accepts the transaction.
 */
package com.nornetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.nornetec.R;
import com.nornetec.adapter.PurchaseCoinAdapter;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.coinpackages.InAppOrderStatus;
import com.nornetec.models.coinpackages.InAppProductItem;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.JSONParser;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the adapter's item-click receiver and as the back arrow's click listener, so taps from
 * the list and from the toolbar both come back to this activity.
 */
public class PaytmPkgActivity extends RazrActivity implements ClickItemPosition, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private TextView tvWalletBalance, tvPrivacyPolicy, tvTermsCondition, tvRefundPolicy, tvProcessFlow;
    private ArrayList<InAppProductItem> purchaseCoinList;
    private ImageView iv_back_arrow;
    /**
     * Auth token read once in initViews from shared preferences, defaulting to an empty string,
     * and sent with every purchase report.
     */
    private String TOKEN;
    /**
     * Index of the tapped package inside purchaseCoinList. The order request, the SDK parameters,
     * the failure report and the wallet credit all read the package at this index, so it must stay
     * unchanged while a purchase is in flight.
     */
    private int position;
    /**
     * Generated afresh for each checksum request and reused by the failure report, which has no
     * gateway response to take an order id from.
     */
    private String orderId;
    private ProgressBar progressBar;
    private String TAG = PaytmPkgActivity.class.getSimpleName();
    /**
     * Stays empty until a checksum response carries a CHECKSUMHASH key. A response without that
     * key also leaves it empty, and the transaction is then started with an empty hash.
     */
    private String CHECKSUMHASH = "";
    // Url For generating CheckSum, parameters should be post
    private final String checkGenerationSumUrl = PostApiClient.BASE_URL + "paytm/generatechecksum/prod";
    private String TxnStatusUrl = PostApiClient.BASE_URL + "paytm/txnstatus/prod";
    private HashMap<String, String> checkSumHash = new HashMap<>();
    /**
     * Body of the purchase report. It is cleared and refilled on each report, so fields from an
     * earlier success or failure never leak into the next one.
     */
    private HashMap<String, Object> purchaseHashMap = new HashMap<>();

    private ArrayList<InAppProductItem> paytmProductItemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_paytm_pkgs);
        initViews();
        setWalletBalance();
        // getParcelableArrayListExtra returns null when the extra is absent, so the adapter is
        // attached only for a non-null, non-empty list and the screen otherwise stays empty.
        if (getIntent() != null) {
            paytmProductItemsList = new ArrayList<>();
            paytmProductItemsList = getIntent().getParcelableArrayListExtra("PKG_LIST");
            if (paytmProductItemsList != null && paytmProductItemsList.size() > 0)
                setListAdapter(paytmProductItemsList);
        }
    }

    private void initViews() {
        // Read here so TOKEN is set before any purchase report can be sent. Reports start only
        // after a list tap, which comes after onCreate has run.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(PaytmPkgActivity.this, LinearLayoutManager.VERTICAL, false));
        iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
        iv_back_arrow.setOnClickListener(this);
        tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvTermsCondition = (TextView) findViewById(R.id.tvTermsCondition);
        tvRefundPolicy = (TextView) findViewById(R.id.tvRefundPolicy);
        tvProcessFlow = (TextView) findViewById(R.id.tvProcessFlow);
        progressBar = (ProgressBar) findViewById(R.id.proBar);
        // Each of these four calls turns one footer text view into a single tappable link to the
        // terms screen.
        setPrivacyPolicyListener();
        setTermsConditionListener();
        setRefundPolicyListener();
        setProcessFlowListener();
    }

    private void setPrivacyPolicyListener() {
        // The whole string becomes one span from index 0 to its length, so a tap anywhere on the
        // text opens the page.
        SpannableString ss = new SpannableString("Privacy Policy");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // LicensingTermsActivity gets the heading to show under TermName and the page to
                // load under PolicyUrl.
                startActivity(new Intent(PaytmPkgActivity.this, LicensingTermsActivity.class)
                        .putExtra("TermName", "Privacy Policy")
                        .putExtra("PolicyUrl", "http://www.company.example/privacy-policy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // Overrides the default link look so the text is drawn black and underlined rather
                // than in the theme's link colour.
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.black));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyPolicy.setText(ss);
        // Without LinkMovementMethod a TextView does not pass touches to its ClickableSpan, and
        // the link would not respond.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured block that would otherwise flash behind the
        // text on tap.
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);
    }

    private void setTermsConditionListener() {
        // Same pattern as the privacy link, but opening the terms page with its own title.
        SpannableString ss = new SpannableString("Terms & Conditions");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(PaytmPkgActivity.this, LicensingTermsActivity.class)
                        .putExtra("TermName", "Terms & Conditions")
                        .putExtra("PolicyUrl", "http://www.company.example/terms-conditions.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.black));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsCondition.setText(ss);
        tvTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsCondition.setHighlightColor(Color.TRANSPARENT);
    }

    private void setRefundPolicyListener() {
        // Same pattern, opening the cancellation and refund page.
        SpannableString ss = new SpannableString("Cancellation & Refund Policy");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(PaytmPkgActivity.this, LicensingTermsActivity.class)
                        .putExtra("TermName", "Cancellation & Refund Policy")
                        .putExtra("PolicyUrl", "http://www.company.example/cancellation-refund-policy.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.black));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRefundPolicy.setText(ss);
        tvRefundPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvRefundPolicy.setHighlightColor(Color.TRANSPARENT);
    }

    private void setProcessFlowListener() {
        // Same pattern, opening the process flow page.
        SpannableString ss = new SpannableString("Process Flow");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(PaytmPkgActivity.this, LicensingTermsActivity.class)
                        .putExtra("TermName", "Process Flow")
                        .putExtra("PolicyUrl", "http://www.company.example/process-flow.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.black));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProcessFlow.setText(ss);
        tvProcessFlow.setMovementMethod(LinkMovementMethod.getInstance());
        tvProcessFlow.setHighlightColor(Color.TRANSPARENT);
    }

    private void setWalletBalance() {
        // The balance is shown only when the singleton holds one; otherwise the view keeps its
        // layout text.
        if (SingletonUserInfo.getInstance().getWalletBalance() != null)
            ViewUtils.setText(tvWalletBalance, SingletonUserInfo.getInstance().getWalletBalance());
    }

    private void setListAdapter(ArrayList<InAppProductItem> paytmProductItemList) {
        // The adapter receives this activity as its ClickItemPosition, which is how taps reach
        // clickOnItem.
        mRecyclerView.setAdapter(new PurchaseCoinAdapter(mContext, paytmProductItemList, PaytmPkgActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_arrow) {
            onBackPressed();
        }
    }

    @Override
    public void clickOnItem(int viewId, int position, Object object) {
        // Only view id 0 starts a purchase; other ids from the adapter are ignored. The list and
        // position are saved before the task starts because the background work and the later
        // callbacks read them from these fields.
        if (viewId == 0) {
            this.position = position;
            this.purchaseCoinList = (ArrayList<InAppProductItem>) object;
            if (Utils.isNetworkAvailable(mContext)) {
                if (purchaseCoinList.size() > 0) {
                    // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
                    // instead of queueing behind them on the default serial executor.
                    new PaytmPkgActivity.GenerateCheckSumAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                // When offline, nothing is sent and no order id is created.
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class GenerateCheckSumAsyn extends AsyncTask<ArrayList<String>, Void, String> {

        /**
         * Built with the activity as context when the task object is created, so the dialog
         * belongs to this screen.
         */
        private ProgressDialog dialog = new ProgressDialog(PaytmPkgActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Please wait");
            // Showing a window for an activity that is closing would fail, so the wait dialog is
            // skipped in that case.
            if (!((Activity) mContext).isFinishing())
                this.dialog.show();
        }

        protected String doInBackground(ArrayList<String>... alldata) {

            // Runs the blocking checksum HTTP call on the worker thread. initOrderId itself posts
            // the next step, or an error dialog, to the UI thread, so the returned hash is only
            // logged.
            initOrderId();
            return CHECKSUMHASH;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only logs and closes the wait dialog. The payment screen has already been queued
            // from initOrderId by this point.
            Log.e(TAG, "  signup result  " + result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

    private void initOrderId() {
        Random r = new SecureRandom();
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1, so adding 1 gives 1 to MAX_VALUE
        // without overflow. For example, a draw of 41 gives "ORDERID42".
        orderId = "ORDERID" + (1 + r.nextInt(Integer.MAX_VALUE));
        JSONParser jsonParser = new JSONParser();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("MID", Appconstants.MID));
        params.add(new BasicNameValuePair("ORDER_ID", orderId));
        // The customer id is the user's email, so user details must be loaded in the singleton
        // before a purchase.
        params.add(new BasicNameValuePair("CUST_ID", SingletonUserInfo.getInstance().getUserDetails().email));
        params.add(new BasicNameValuePair("INDUSTRY_TYPE_ID", Appconstants.INDUSTRY_TYPE_ID));
        params.add(new BasicNameValuePair("CHANNEL_ID", Appconstants.CHANNEL_ID));
        String txnAmount = purchaseCoinList.get(position).price;
        // Sends the price without its first four characters; for example, a price of "INR 149" is
        // sent as "149". The price string must therefore be at least four characters long.
        params.add(new BasicNameValuePair("TXN_AMOUNT", txnAmount.substring(4)));
        params.add(new BasicNameValuePair("WEBSITE", Appconstants.WEBSITE));
        // The callback address is the verify URL with this order id appended, so each order gets
        // its own callback.
        params.add(new BasicNameValuePair("CALLBACK_URL", Appconstants.varifyurl.concat(orderId)));
        params.add(new BasicNameValuePair("MERC_UNQ_REF", "598aa3d2af21a2355d686de2"));

        // Synchronous POST to the checksum endpoint, which is why this method runs only inside the
        // background task.
        JSONObject jsonObject = jsonParser.makeHttpRequest(checkGenerationSumUrl, "POST", params, 1);
        if (jsonObject != null) {
            try {
                Log.e("CheckSum result >>", jsonObject.toString());
                // The hash is expected inside a "data" object. If that object is missing, a
                // JSONException leads to the error dialog and no transaction starts.
                JSONObject jsonObjectOut = jsonObject.getJSONObject("data");
                CHECKSUMHASH = jsonObjectOut.has("CHECKSUMHASH") ? jsonObjectOut.getString("CHECKSUMHASH") : "";
                Log.e(TAG, "response CheckSumHash: " + CHECKSUMHASH);
                // The SDK opens its payment screen from the activity, so the transaction is
                // started on the UI thread.
                runOnUiThread(() -> onStartTransaction(CHECKSUMHASH, orderId));

            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong), true));
            }
        } else {
            runOnUiThread(() -> Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong), true));
        }
    }

    /**
     * Builds the order from the same values that were sent to the checksum endpoint (order id,
     * customer, amount with its first four characters removed, callback and reference), adds the
     * returned hash and hands the order to the production gateway service.
     */
    public void onStartTransaction(String CHECKSUMHASH, String OrderId) {
        // Invoke Paytm App  here
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", Appconstants.MID);
        paramMap.put("ORDER_ID", OrderId);
        paramMap.put("CUST_ID", SingletonUserInfo.getInstance().getUserDetails().email);
        paramMap.put("INDUSTRY_TYPE_ID", Appconstants.INDUSTRY_TYPE_ID);
        paramMap.put("CHANNEL_ID", Appconstants.CHANNEL_ID);
        paramMap.put("TXN_AMOUNT", purchaseCoinList.get(position).price.substring(4));
        paramMap.put("WEBSITE", Appconstants.WEBSITE);
        paramMap.put("CALLBACK_URL", Appconstants.varifyurl.concat(OrderId));
        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
        paramMap.put("MERC_UNQ_REF", "598aa3d2af21a2355d686de2");
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);
        Service.initialize(Order, null);

        Service.startPaymentTransaction(PaytmPkgActivity.this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI Error Occurred in Payment Gateway Activity.
                        Toast.makeText(mContext, "someUIErrorOccurred " + inErrorMessage.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Response bundle contains the merchant response parameters.
                        try {
                            // The SDK result bundle is converted to JSON text so response fields
                            // can be read by key.
                            String resData = Utils.getJson(inResponse);
                            if (resData != null) {
                                JSONObject jsonObj = new JSONObject(resData);
                                if (jsonObj.has("RESPCODE")) {
                                    // "01" is the only code treated as success. "269" and every
                                    // other code take the same path: a failure report plus a
                                    // dialog with the gateway's RESPMSG.
                                    if (jsonObj.optString("RESPCODE").equals("01")) {
                                        callPurchaseCoinApi(jsonObj);
                                    } else if (jsonObj.optString("RESPCODE").equals("269")) {
                                        callFailurePurchaseCoinApi(jsonObj.optString("RESPMSG"));
                                        dialogResult(mContext, "Message", jsonObj.optString("RESPMSG"), false);

                                    } else {
                                        callFailurePurchaseCoinApi(jsonObj.optString("RESPMSG"));
                                        dialogResult(mContext, "Message", jsonObj.optString("RESPMSG"), false);
                                    }
                                } else {
                                    // A response without RESPCODE is reported with a fixed message
                                    // and answered with a generic dialog.
                                    callFailurePurchaseCoinApi("response null or failure");
                                    dialogResult(PaytmPkgActivity.this, "Message", "Something went wrong. Please try again", false);
                                }
                            } else {
                                // With no response data, only the failure report is sent; no
                                // dialog is shown here.
                                callFailurePurchaseCoinApi("Response Data Bundle null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Even unparsable response data is reported to the backend as a
                            // failure, with the parse error message.
                            callFailurePurchaseCoinApi(e.getMessage());
                        }

                    }

                    @Override
                    public void networkNotAvailable() {
                        // Reuses the app's generic info dialog rather than a network-specific
                        // message.
                        Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);

                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        // Appends the gateway's message to a fixed prefix so the user sees why
                        // authentication failed.
                        dialogResult(PaytmPkgActivity.this, "Message", "ClientAuthenticationFailed " + inErrorMessage.toString(), false);
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

                        // The error code and failing URL are not shown; the user gets only the
                        // generic message.
                        dialogResult(PaytmPkgActivity.this, "Message", getString(R.string.txt_something_wrong), false);
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        // The cancel message is logged and also shown in a dialog the user must
                        // confirm with OK.
                        dialogResult(PaytmPkgActivity.this, "Message", "Payment Transaction Failed " + inErrorMessage, false);
                    }
                });
    }

    private void callFailurePurchaseCoinApi(String response) {
        try {
            // Fills the report from local state, because no gateway response is available. The
            // order id comes from the field set in initOrderId, and the full, unstripped price
            // string is sent.
            purchaseHashMap.clear();
            purchaseHashMap.put("env", "prod");
            purchaseHashMap.put("ORDER_ID", "" + orderId);
            purchaseHashMap.put("transaction_price", "" + purchaseCoinList.get(position).price);
            purchaseHashMap.put("vendor_order_id", "987654321");
            purchaseHashMap.put("currency_code", "INR");
            purchaseHashMap.put("package_id", purchaseCoinList.get(position).packageId);
            JSONObject failedPayload = new JSONObject();
            // The flag is the string "true", not a boolean. callPurchaseApi uses the presence of
            // failed_payload to decide whether to show its own error dialog.
            failedPayload.put("is_failed", "true");
            failedPayload.put("message", response);
            purchaseHashMap.put("failed_payload", failedPayload);
            if (Utils.isNetworkAvailable(mContext)) {
                callPurchaseApi(purchaseHashMap);
            } else {
                // When offline, the failure is shown as a toast and is not reported.
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
        }
    }

    private void callPurchaseCoinApi(JSONObject response) {
        Log.v(TAG, "txnResponse: " + response.toString());
        try {
            purchaseHashMap.clear();
            purchaseHashMap.put("env", "prod");
            // Every field here comes from the gateway response. optString returns an empty string
            // for a missing key, so an absent field is sent as empty text rather than throwing.
            purchaseHashMap.put("ORDER_ID", "" + response.optString("ORDERID"));
            purchaseHashMap.put("transaction_price", "" + response.optString("TXNAMOUNT"));
            purchaseHashMap.put("vendor_order_id", "" + response.optString("TXNID"));
            purchaseHashMap.put("currency_code", response.optString("CURRENCY"));
            // The package id still comes from the tapped list entry, because the gateway response
            // does not carry it.
            purchaseHashMap.put("package_id", purchaseCoinList.get(position).packageId);

            if (Utils.isNetworkAvailable(mContext)) {
                callPurchaseApi(purchaseHashMap);
            } else {
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
        }
    }

    private void callPurchaseApi(HashMap<String, Object> purchaseHashMap) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        // A non-cancelable dialog keeps the user from leaving while the purchase is recorded. Both
        // the success and failure callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.str_txn_message));
        if (!((Activity) mContext).isFinishing())
            dialog.show();
        // Callers pass the field itself, so this assignment changes nothing for them, but it keeps
        // the field pointing at the map that was sent.
        this.purchaseHashMap = purchaseHashMap;
        PostApiClient.get()
                .purchasePaytmPackage(TOKEN, purchaseHashMap, "1.3.2")
                .enqueue(new RestCallBack<InAppOrderStatus>() {
                    @Override
                    public void onResponseSuccess(Response<InAppOrderStatus> response) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    // Coins are added to the wallet only when the backend marks
                                    // the transaction valid. Every other outcome shows the generic
                                    // error, but a failure report, whose message is already shown.
                                    if (response.body().data.valid_transaction == 1) {
                                        // Adds the package's coins to the cached balance, treating
                                        // a null balance as "0". For example, a balance of "120"
                                        // plus a 50-coin package stores "170". The stored balance
                                        // must hold a whole number, or parseLong throws.
                                        long totalBalance = Long.parseLong(
                                                SingletonUserInfo.getInstance().getWalletBalance() != null ? SingletonUserInfo.getInstance().getWalletBalance() : "0")
                                                + purchaseCoinList.get(position).coins;
                                        SingletonUserInfo.getInstance().setUpWalletBalance("" + totalBalance);
                                        Toast.makeText(mContext, "Transaction successful", Toast.LENGTH_SHORT).show();
                                        // Closing the activity on success returns the user to the
                                        // previous screen with the balance already updated.
                                        finish();
                                    } else if (!purchaseHashMap.containsKey("failed_payload")) {
                                        Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                                    }
                                } else {
                                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                                }
                            } else {
                                Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                            }
                        } else {
                            Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                        }

                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Any transport or HTTP failure shows the generic message, even when it
                        // was a failure report that was being sent.
                        Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                    }
                });


    }

    /**
     * Every call in this activity passes false for isSuccess, so these dialogs cannot be closed
     * with back or an outside tap, only with OK.
     */
    public void dialogResult(Context context, String title, String message, boolean isSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialogBox = builder.create();
        dialogBox.setCancelable(isSuccess);
        // The context is cast to Activity to check isFinishing, so callers must pass an Activity;
        // showing a dialog on a closing activity would fail.
        if (!((Activity) context).isFinishing())
            dialogBox.show();
    }
}
