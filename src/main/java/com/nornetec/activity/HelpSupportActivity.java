/*
 * Collects a help-and-support request (name, email, subject, description and, for transactions, an
 * order id) and posts it to the server. onCreate reads optional order ids from the launching
 * intent, looks up the views and prefills them from the logged-in user, wires the listeners and
 * records the screen size. The subject list comes from the server when the device is online,
 * otherwise from a two-entry local map; picking an entry sets captureType from the map key and
 * shows the entry's label. Submitting validates the fields, fills the shared map and calls the
 * post API, whose success callback resets part of the form. The subject panel slides in from the
 * bottom of the screen and back out.
 */
package com.nornetec.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.MontSerratTextView;
import com.nornetec.models.HelpSupport.CaptureConfigData;
import com.nornetec.models.HelpSupport.HelpSupport;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {
    private String TAG = HelpSupportActivity.class.getSimpleName();
    /**
     * Holds the key of the chosen subject entry; an empty value means no subject is chosen, which
     * isFieldsEmpty rejects and which a successful submit restores.
     */
    private String captureType = "";
    private Context context;
    private TextView tv_subject, tv_submit, tv_cancel;
    private ListView listView;
    private RelativeLayout relative_list;
    private ImageView iv_back_arrow;
    private EditText et_name, et_email, et_description, et_txnId;
    /**
     * Screen height in pixels, captured at the end of onCreate; it is the y position that hides
     * the subject panel below the screen.
     */
    private int rootHeight;
    private int rootWidth;
    /**
     * Each key is the value sent as capture_type and each value is the label shown; the
     * LinkedHashMap insertion order gives the list positions that onItemClick and the adapter
     * resolve by index.
     */
    private LinkedHashMap<String, String> list_subject = new LinkedHashMap<>();
    private MontSerratTextView tvPrivacyPolicy;
    private String screenName = "Help & Support Screen";
    /**
     * Request fields reused across submissions; the map is cleared before each fill, and the API
     * callbacks read it again for analytics.
     */
    HashMap<String, String> map = new HashMap<>();
    private String ORDER_ID, VENDOR_ORDER_ID;

    /**
     * Builds a plain launch intent with no order extras, so captureType starts empty.
     */
    public static Intent makeIntent() {
        return new Intent(PoonamApplication.getPoonamAppContext(), HelpSupportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_help_support);

        // Extras are read before initialisViews because that method uses ORDER_ID and
        // VENDOR_ORDER_ID to prefill the transaction field.
        if (getIntent() != null) {
            ORDER_ID = getIntent().getStringExtra("ORDER_ID");
            VENDOR_ORDER_ID = getIntent().getStringExtra("VENDOR_ORDER_ID");
        }

        initialisViews();
        setClickListeners();
        // Display metrics are read after the listeners are set; rootHeight is needed only once the
        // user opens or closes the subject panel.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        rootHeight = displaymetrics.heightPixels;
        rootWidth = displaymetrics.widthPixels;
    }

    private void setClickListeners() {
        tv_submit.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        relative_list.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideList(relative_list);
                // position indexes into the map's insertion order; the label goes to the subject
                // view and the key becomes captureType. For example, position 1 in the local map
                // gives the label Transaction and the key transaction.
                tv_subject.setText(getMapValueByIndex(list_subject, position));
                captureType = getMapKeyByIndex(list_subject, position);
                tv_subject.setTextColor(getResources().getColor(R.color.black));
                // The compare ignores case, so both a lowercase key such as transaction and a
                // capitalised one show the order id field.
                if (captureType.equalsIgnoreCase("Transaction")) {
                    et_txnId.setVisibility(View.VISIBLE);
                } else {
                    et_txnId.setVisibility(View.GONE);
                }
            }
        });
        setPrivacyPolicyListener();
        // The network check only picks the first source; a failed reply or an empty body from the
        // server also falls back to the local map in callHelpCaptureType.
        if (Utils.isNetworkAvailable(context)) {
            callHelpCaptureType();
        } else {
            setHardCodeCaptureType();
        }
    }

    private void setHardCodeCaptureType() {
        // A fresh map replaces list_subject, so the adapter and the index lookups in onItemClick
        // use the same entries.
        list_subject = new LinkedHashMap<String, String>();
        list_subject.put("general", "General");
        list_subject.put("transaction", "Transaction");
        ListSubjectAdapter listSubjectAdapter = new ListSubjectAdapter(list_subject, context);
        listView.setAdapter(listSubjectAdapter);
    }

    private void setPrivacyPolicyListener() {
        String policy = "Terms & conditions";
        SpannableString ss = new SpannableString(policy);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(HelpSupportActivity.this, PrivacyPolicyActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.black));
                ds.setUnderlineText(true);
            }
        };
        // The span runs from 0 to the text length, so every character is tappable; the
        // LinkMovementMethod set below is what lets a ClickableSpan receive taps.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyPolicy.setText(ss);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the default tap background on the link.
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);
        // The FAQ link is set up here, chained from the privacy policy setup, so both links are
        // ready once setClickListeners returns.
        setFAQsListener();
    }

    private void setFAQsListener() {
        String policy = "FAQs";
        SpannableString ss = new SpannableString(policy);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, LicensingTermsActivity.class)
                        .putExtra("TermName", "FAQs")
                        .putExtra("PolicyUrl", "http://help.example/faqs.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.black));
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_faq = findViewById(R.id.tvFAQ);
        tv_faq.setText(ss);
        tv_faq.setMovementMethod(LinkMovementMethod.getInstance());
        tv_faq.setHighlightColor(Color.TRANSPARENT);
    }

    @SuppressLint("NewApi")
    private void initialisViews() {
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_txnId = findViewById(R.id.et_txnId);
        et_description = findViewById(R.id.et_description);
        listView = findViewById(R.id.list_subject);
        tv_subject = findViewById(R.id.tv_subject);
        tv_submit = findViewById(R.id.tv_submit);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        relative_list = findViewById(R.id.relative_list);
        relative_list.setVisibility(View.INVISIBLE);

        // Prefill happens only when a user is logged in and details exist. Email falls back to an
        // empty string. The name is filled only when first name is non-empty, with a space and the
        // last name added when last name is non-null.
        if (SingletonUserInfo.getInstance().isUserLoggedIn() && SingletonUserInfo.getInstance().getUserDetails() != null) {
            et_email.setText(SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance().getUserDetails().email : "");
            if (SingletonUserInfo.getInstance().getUserDetails().first_name != null && SingletonUserInfo.getInstance().getUserDetails().first_name.length() > 0) {
                et_name.setText(SingletonUserInfo.getInstance().getUserDetails().first_name + (SingletonUserInfo.getInstance().getUserDetails().last_name != null ? " " + SingletonUserInfo.getInstance().getUserDetails().last_name : ""));
            }
        }

        // An order id from the intent preselects the transaction subject: the id goes into the
        // now-visible transaction field and captureType is set to the key. If both extras are
        // present, the VENDOR_ORDER_ID block below runs last and its value stays in the field.
        if (ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(ORDER_ID);
            tv_subject.setText("Transaction");
            captureType = "transaction";
        }

        if (VENDOR_ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(VENDOR_ORDER_ID);
            tv_subject.setText("Transaction");
            captureType = "transaction";
        }
    }

    /**
     * Returns true when the form must not be sent, and then shows a single toast. Each failed
     * check puts a prefix on the running message, except the invalid-email check, which replaces
     * the message. For example, an empty name and an empty description with a valid email give
     * "description name field must not be empty!".
     */
    private boolean isFieldsEmpty() {
        boolean isEmpty = false;

        String message = "field must not be empty!";

        if (et_name.getText().toString().trim().equals("")) {
            isEmpty = true;
            message = "name " + message;
        }

        if (et_email.getText().toString().trim().equals("")) {
            isEmpty = true;
            message = "email " + message;
        }

        if (!Utils.isValidEmail(et_email.getText().toString().trim())) {
            isEmpty = true;
            message = "email " + context.getResources().getString(R.string.msg_invalid_email);
        }

        if (et_description.getText().toString().trim().equals("")) {
            isEmpty = true;
            message = "description " + message;
        }

        // The subject is checked through captureType rather than the label, so a subject
        // preselected from intent extras passes, because initialisViews sets captureType as well.
        if (captureType.length() == 0) {
            isEmpty = true;
            message = "Subject " + message;
        }

        if (isEmpty) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return isEmpty;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first start, so this call repeats each time the user
        // returns to the screen.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open subject panel; the screen is left only when the panel is not
        // visible.
        if (relative_list.getVisibility() == View.VISIBLE) {
            hideList(relative_list);
        } else {
            super.onBackPressed();
        }
    }

    // Slides the subject list up so it sits at the bottom of the screen.
    private void showList(View view) {
        view.setVisibility(View.VISIBLE);
        // The target y is screen height minus panel height. With rootHeight 1920 and a 600 pixel
        // panel, the panel ends at y 1320, with its bottom at the screen edge.
        view.animate().y(rootHeight - view.getHeight()).setDuration(300).start();
    }

    private void hideList(final View view) {
        // Moving y to rootHeight puts the panel's top at the screen bottom; visibility switches to
        // INVISIBLE only after the 300 ms animation ends, so the slide stays visible.
        view.animate().y(rootHeight).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subject:
                // The keyboard is hidden before the panel slides up, so it does not cover the
                // list.
                hideKeyboard();
                showList(relative_list);
                break;

            case R.id.tv_cancel:
                hideList(relative_list);
                break;

            case R.id.iv_back_arrow:
                onBackPressed();
                break;

            case R.id.relative_list:
                hideList(relative_list);
                break;
            case R.id.tv_submit:
                if (!isFieldsEmpty()) {
                    // The transaction check uses the displayed label; a blank or whitespace-only
                    // id stops the submit and clears the field.
                    if (tv_subject.getText().toString().equalsIgnoreCase("Transaction")) {
                        if (et_txnId.getText().toString().trim().length() == 0) {
                            Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                            et_txnId.setText("");
                            return;
                        }
                    }
                    // The shared map is cleared so keys from an earlier submit, such as order_id,
                    // do not carry over.
                    map.clear();
                    map.put("capture_type", captureType);
                    map.put("name", et_name.getText().toString().trim());
                    map.put("email", et_email.getText().toString().trim());
                    map.put("description", et_description.getText().toString().trim());
                    // When VENDOR_ORDER_ID is set, the field text is sent as vendor_order_id.
                    // order_id is sent when ORDER_ID is set or the field is non-empty, so a vendor
                    // launch with a filled field sends both keys.
                    if (tv_subject.getText().toString().equalsIgnoreCase("Transaction")) {
                        if (VENDOR_ORDER_ID != null) {
                            map.put("vendor_order_id", "" + et_txnId.getText().toString());
                        }
                        if (ORDER_ID != null) {
                            map.put("order_id", "" + et_txnId.getText().toString());
                        } else if (et_txnId.getText().toString().length() > 0) {
                            map.put("order_id", "" + et_txnId.getText().toString());
                        }
                    }
                    if (Utils.isNetworkAvailable(context)) {
                        callHelpSupportApi(map);
                    } else {
                        // An offline submit is only logged and shown as a toast; nothing is queued
                        // for later.
                        Utils.sendEventGA(screenName, "Query : " + map.get("capture_type"), "No Internet");
                        Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has the public View-parameter signature that Android uses for layout onClick handlers; if no
     * app can handle the mail intent, the exception is only printed.
     */
    public void contactUsOnClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@support.example")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * enqueue runs the request asynchronously. The callbacks update views and read the activity's
     * map field rather than the parameter; in every call here these are the same object.
     */
    private void callHelpSupportApi(HashMap<String, String> map) {
        PostApiClient.get()
                .postHelpSupport(map, "1.3.2")
                .enqueue(new RestCallBack<HelpSupport>() {
                    @Override
                    public void onResponseSuccess(Response<HelpSupport> response) {
                        if (response.body() != null) {

                            Utils.sendEventGA(screenName, "Query : " + HelpSupportActivity.this.map.get("capture_type"), "Success : " + response.body().message);
                            Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                            // Success clears the subject, description and transaction id but keeps
                            // name and email; the server's message is then shown in a dialog.
                            tv_subject.setText("Select Subject");
                            captureType = "";
                            tv_subject.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            et_description.setText("");
                            et_txnId.setText("");
                            et_txnId.setVisibility(View.GONE);
                            Utils.singleDialog(context, response.body().message);

                        } else {
                            Utils.sendEventGA(screenName, "Query : " + HelpSupportActivity.this.map.get("capture_type"), "Success Error : Response Null");
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponseFailure(int responseCode, String failureMesage) {
                        Utils.sendEventGA(screenName, "Query : " + HelpSupportActivity.this.map.get("capture_type"), "Failed : " + failureMesage);
                        Toast.makeText(context, failureMesage, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Loads subject entries from the server; a null body or a failure falls back to the local
     * general and transaction entries, so once a reply arrives the list always has an adapter.
     */
    private void callHelpCaptureType() {
        PostApiClient.get()
                .getCaptureType("1.3.2")
                .enqueue(new RestCallBack<CaptureConfigData>() {
                    @Override
                    public void onResponseSuccess(Response<CaptureConfigData> response) {
                        if (response.body() != null) {
                            // The server map replaces list_subject, and the adapter is built from
                            // that same map, which keeps the positions in onItemClick aligned with
                            // the rows.
                            list_subject = response.body().data.capture_types;
                            ListSubjectAdapter listSubjectAdapter = new ListSubjectAdapter(list_subject, context);
                            listView.setAdapter(listSubjectAdapter);
                        } else {
                            setHardCodeCaptureType();
                        }
                    }

                    @Override
                    public void onResponseFailure(int responseCode, String failureMesage) {
                        setHardCodeCaptureType();
                        Toast.makeText(context, failureMesage, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * An inner class, so it can use the activity's getLayoutInflater and the shared index helpers;
     * item ids are simply the positions.
     */
    public class ListSubjectAdapter extends BaseAdapter {
        private Context context;
        private LinkedHashMap<String, String> list;

        public ListSubjectAdapter(LinkedHashMap<String, String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return getMapValueByIndex(this.list, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and sets its text to the label at index i.
            view = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView tv_item_subject = view.findViewById(R.id.tv_item_subject);
            tv_item_subject.setText(getMapValueByIndex(list, i));
            return view;
        }
    }

    public void hideKeyboard() {
        // Nothing happens without a focused view, because its window token is needed to hide the
        // keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies the values into a list in LinkedHashMap insertion order and returns the one at index,
     * so each lookup costs time linear in the map size; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public String getMapValueByIndex(LinkedHashMap map, int index) {
        ArrayList valueList = new ArrayList(map.values());
        return (String) valueList.get(index);
    }

    /**
     * Works like the value lookup but for keys; the key and value at the same index belong to one
     * entry, which is how onItemClick pairs captureType with the label.
     */
    public String getMapKeyByIndex(LinkedHashMap map, int index) {
        ArrayList keyList = new ArrayList(map.keySet());
        return (String) keyList.get(index);
    }
}
