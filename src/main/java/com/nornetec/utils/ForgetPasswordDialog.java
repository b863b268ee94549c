/*
 * Dialog that asks for an email address and requests a password reset for it. onCreate fills the
 * field from the stored user details when they exist, checks the input on the reset click and then
 * calls the forget-password endpoint. The reset button's visibility works as the pending flag: it
 * is hidden while the request runs, and dismiss refuses to close until a response callback shows
 * it again. Either outcome ends in a message dialog, and acknowledging that message closes this
 * one.
 */
package com.nornetec.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.transition.TransitionManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.models.ResponseBean;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;

import retrofit2.Response;

public class ForgetPasswordDialog extends Dialog {
    private final Context context;
    private EditText etEmailForgetPassword;
    private TextView tvResetForgetPassword;
    private TextView tvBackLoginForgetPassword;
    private LinearLayout parentLinearLayout;
    /**
     * Stays null when no user details are available; the field is then left empty and editable.
     */
    String emailId=null;

    public ForgetPasswordDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_forget_password);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        etEmailForgetPassword = (EditText) findViewById(R.id.et_email_forget_password);
        tvResetForgetPassword = (TextView) findViewById(R.id.tv_reset_forget_password);
        tvBackLoginForgetPassword = (TextView) findViewById(R.id.tv_back_login_forget_password);
        parentLinearLayout = (LinearLayout) findViewById(R.id.parent_forget_password);
        // Any exception from the lookup, for example a null getUserDetails result, is only printed
        // and leaves emailId null.
        try {
            emailId = SingletonUserInfo.getInstance().getUserDetails().email;
        }catch (Exception e){e.printStackTrace();}
        if(emailId!=null){
            // The text is set through post, and setFocusable(false) then keeps the prefilled
            // address from being edited.
            etEmailForgetPassword.post(new Runnable() {
                @Override
                public void run() {
                    etEmailForgetPassword.setText(emailId);
                    etEmailForgetPassword.setFocusable(false);
                }
            });

        }

        tvBackLoginForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvResetForgetPassword.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // The trimmed text must pass Utils.isValidEmail; otherwise the field shows the
                // invalid-email error and no request is sent.
                if (!Utils.isValidEmail(etEmailForgetPassword.getText().toString().trim())) {
                    TextViewUtils.setErrorText(etEmailForgetPassword, context.getResources().getString(R.string.msg_invalid_email), true);
                } else {
                    // The animated transition needs API 19, so older devices hide the button
                    // without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        TransitionManager.beginDelayedTransition(parentLinearLayout);}
                    // Hiding the button before the call stops repeat submits while the request is
                    // pending.
                    tvResetForgetPassword.setVisibility(View.GONE);
                    callForgetPasswordApi(etEmailForgetPassword.getText().toString().trim());
                }
            }
        });
    }

    private void callForgetPasswordApi(String emailId) {

        PostApiClient.get().forgetPassword(emailId, "1.3.2").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                // The button is shown again before the message dialog, so the dismiss that its
                // acknowledgement triggers is let through.
                tvResetForgetPassword.setVisibility(View.VISIBLE);
                // Falls back to the generic error text when the body is missing or its message is
                // null or empty.
                String message = context.getString(R.string.txt_something_wrong);
                if (response.body()!= null && response.body().message != null && response.body().message.length() > 0) {
                    message = response.body().message;
                }
                Utils.singleBtnMsgDialog(context, message, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // A failure follows the same path as success: it restores the button, shows the
                // given message and closes on acknowledgement.
                tvResetForgetPassword.setVisibility(View.VISIBLE);
                Utils.singleBtnMsgDialog(context, message, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        dismiss();
                    }
                });
                }
        });

    }

    /**
     * The check also covers the back link and an outside-touch cancel, because Dialog.cancel ends
     * in dismiss.
     */
    @Override
    public void dismiss() {
        // the dialog stays open while the reset request is pending (reset button hidden)
        if(tvResetForgetPassword.getVisibility()!= View.GONE){
            super.dismiss();
        }

    }
}
