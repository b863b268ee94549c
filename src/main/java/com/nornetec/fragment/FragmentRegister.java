/*
 * onClick validates the four fields and builds the request map; with a network it shows the
 * progress bar and calls callRegister. A successful answer stores the login type, token and
 * first-login flag in shared preferences. It then puts the customer into SingletonUserInfo,
 * rewrites the local tables through saveDataIntoDB and replaces the hosting activity with
 * HomeScreen. Any other answer shows a dialog or toast and leaves the form and its input in place.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nornetec.R;
import com.nornetec.activity.HomeScreen;
import com.nornetec.activity.LoginActivity;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.models.Login;
import com.nornetec.models.ResponseData;
import com.nornetec.models.sqlite.Likes;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.models.sqlite.Stickers;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.Utils;
import com.nornetec.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * The registration form LoginActivity shows over its login form: first name, last name, e-mail and
 * password go to API.createNewUser, and the new account is then logged in as LoginActivity.callLogin
 * does. Back returns to the login form.
 */
public class FragmentRegister extends Fragment implements View.OnClickListener {

    private EditText edtFirstName, edtLastName, edtEmail, edtPassword;
    private CustomProgressBar progressBar;
    private Context mContext;
    /**
     * The screen name reported to analytics on resume, also used as the event category for
     * registration results.
     */
    private String screenName = "Register Screen";

    public static Fragment newInstance() {
        return new FragmentRegister();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Kept for the network callbacks, which use it for dialogs, toasts and the HomeScreen
        // intent.
        mContext = getActivity();
        // One progress dialog per view: shown just before the request and dismissed in both
        // callbacks.
        progressBar = new CustomProgressBar(mContext, "");
        edtFirstName = (EditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtEmail = (EditText) view.findViewById(R.id.edtRegisterEmail);
        edtPassword = (EditText) view.findViewById(R.id.edtRegisterPassword);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        view.findViewById(R.id.ll_back_register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view every time the fragment resumes, including returns from the
        // background.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_register:
                // This takes the same path as the system back key, so both ways leave the form
                // alike.
                getActivity().onBackPressed();
                break;
            case R.id.btnRegister:
                // Nothing is sent until every field passes; otherwise the failing field shows its
                // message.
                if (checkValidation()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(LoginActivity.FIRST_NAME, edtFirstName.getText().toString().trim());
                    map.put(LoginActivity.LAST_NAME, edtLastName.getText().toString().trim());
                    map.put(LoginActivity.EMAIL, edtEmail.getText().toString().trim());
                    map.put(LoginActivity.PASSWORD, edtPassword.getText().toString().trim());
                    // Fixed values mark this as an e-mail sign-up from Android. The device id
                    // comes from Utils, and SEGMENT_ID and FCM_ID from Appconstants.
                    map.put(LoginActivity.IDENTITY, "email");
                    map.put(LoginActivity.DEVICE_ID, Utils.getDeviceId());
                    map.put(LoginActivity.SEGMENT_ID, Appconstants.SEGMENT_ID);
                    map.put(LoginActivity.FCM_ID, Appconstants.FCM_ID);
                    map.put(LoginActivity.PLATFORM, "android");
                    // The map is built before the network check, so an offline tap only shows a
                    // toast and the user can tap again once connected.
                    if (Utils.isNetworkAvailable(mContext)) {
                        progressBar.show();
                        callRegister(map);
                    } else {
                        Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /** Each field's rule, shown as the field's error; the first failing field stops the check. */
    private boolean checkValidation() {
        // Values are trimmed just as onClick trims them, so a field of only spaces counts as
        // empty.
        String firstName = edtFirstName.getText().toString().trim();
        String lastName = edtLastName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        // Fields are checked in order: first name, last name, e-mail, password. Each is tested for
        // emptiness before format, so an empty field gets the "enter" message rather than the
        // "invalid" one.
        if (TextUtils.isEmpty(firstName)) {
            TextViewUtils.setErrorText(edtFirstName, getString(R.string.msg_enter_first_name), true);
        } else if (!firstName.matches(Appconstants.USERNAME_PATTERN)) {
            TextViewUtils.setErrorText(edtFirstName, getString(R.string.msg_invalid_name), true);
        } else if (TextUtils.isEmpty(lastName)) {
            TextViewUtils.setErrorText(edtLastName, getString(R.string.msg_enter_last_name), true);
        } else if (!lastName.matches(Appconstants.USERNAME_PATTERN)) {
            TextViewUtils.setErrorText(edtLastName, getString(R.string.msg_invalid_name), true);
        } else if (TextUtils.isEmpty(email)) {
            TextViewUtils.setErrorText(edtEmail, getString(R.string.msg_enter_email_address), true);
        } else if (!Utils.isValidEmail(email)) {
            TextViewUtils.setErrorText(edtEmail, getString(R.string.msg_invalid_email), true);
        } else if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(edtPassword, getString(R.string.msg_enter_password), true);
        } else if (!Utils.isValidPassword(password)) {
            // The length message is formatted with Appconstants.PASSWORD_LENGTH.
            TextViewUtils.setErrorText(edtPassword, getString(R.string.msg_password_length, Appconstants.PASSWORD_LENGTH), true);
        } else {
            return true;
        }
        // Reached only after one of the error branches has set a message on its field.
        return false;
    }

    private void callRegister(HashMap<String, String> map) {
        // The request runs asynchronously, and nothing more happens here until one of the two
        // callbacks runs.
        PostApiClient.get().createNewUser(map, "1.3.2").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                progressBar.dismiss();
                Login body = response.body();
                // All four conditions must hold: a parsed body, no error flag, status 200 and a
                // data block. If any is missing, control falls to the message branches below.
                if (body != null && !body.error && body.status_code == 200 && body.data != null) {
                    Utils.sendEventGA(screenName, "Register via Email", "Success");
                    // Three separate edits, each saved with apply(), which writes in the
                    // background without blocking the callback.
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type", "email").apply();
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", body.data.token).apply();
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();
                    // The customer details and local tables are filled before HomeScreen is
                    // started.
                    SingletonUserInfo.getInstance().setUserDetails(body.data.customer);
                    saveDataIntoDB(body.data);

                    Intent intent = new Intent(mContext, HomeScreen.class);
                    // Finishing the hosting activity right after the start means back from
                    // HomeScreen does not return to this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                } else if (body != null && body.error_messages != null && body.error_messages.length > 0) {
                    // For server-side validation errors, only the first message is shown.
                    Utils.singleBtnMsgDialog(mContext, body.error_messages[0]);
                } else {
                    // Otherwise the body's own message is shown, or a generic string when no body
                    // could be parsed.
                    Utils.singleBtnMsgDialog(mContext, body != null ? body.message : mContext.getString(R.string.str_something_wrong));
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // On a network or HTTP failure, the event records the message, the dialog closes
                // and the message appears as a toast. The form keeps its input for another try.
                Utils.sendEventGA(screenName, "Register via Email", "Error : " + message);
                progressBar.dismiss();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The likes, purchases, stickers and wallet balance of the answer, stored as LoginActivity stores them. */
    private void saveDataIntoDB(ResponseData responseData) {
        Gson gson = new Gson();
        // The tables given 1 and 2 are emptied first, so after the inserts each holds only the row
        // from this answer.
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);

        Likes likes = new Likes();
        // Each id list is stored as JSON text in a single row.
        likes.setLike_content_ids(gson.toJson(responseData.metaids.like_content_ids));
        SqliteDBHandler.getInstance().insertData(1, likes);
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(gson.toJson(responseData.metaids.purchase_content_ids));
        SqliteDBHandler.getInstance().insertData(2, purchases);

        SqliteDBHandler.getInstance().deleteAllData(14);
        // The table given 14 is emptied and refilled the same way, with this answer's sticker
        // list.
        SqliteDBHandler.getInstance().insertData(14, new Stickers(responseData.metaids.purchase_stickers));

        // The wallet balance is set only when the answer carries coin data, as a string built from
        // the coin count.
        if (responseData.coinsxp != null) {
            SingletonUserInfo.getInstance().setUpWalletBalance("" + responseData.coinsxp.coins);
        }
    }
}
