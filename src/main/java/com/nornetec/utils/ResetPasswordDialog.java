/*
 * Collects an old, new and confirmation password in a full-screen dialog and gives the trimmed old
 * and new values to the caller's ResetPasswordCallback once they pass the checks. onCreate binds
 * the views and attaches the listeners. Each field's right-hand eye icon switches masking through
 * its own show/hide method and flag. The change button runs the validation chain, and the forget
 * link opens ForgetPasswordDialog. The change handler does not dismiss the dialog itself; the
 * cancel icon, back and an outside touch close it.
 */
package com.nornetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.R;

public class ResetPasswordDialog extends Dialog {
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextView tvChangePassword, tvForgetPassword;
    private ImageView ivCancelDialog;
    /**
     * One mask flag per field; each starts true, so the first eye tap on a field reveals its text.
     */
    private boolean isOldMasked = true, isNewMasked = true, isConfirmMasked = true;
    private Context context;
    private ResetPasswordCallback callback;

    public ResetPasswordDialog(@NonNull Context context, ResetPasswordCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_reset_password);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Sizing the window after setting the content makes the dialog fill the screen over the
        // transparent background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ivCancelDialog = findViewById(R.id.iv_cancel_dialog);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        tvChangePassword = findViewById(R.id.tv_change_password);
        tvForgetPassword = findViewById(R.id.tv_forget_password);

        etOldPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // A touch lifted within the right drawable's width of the field's right edge
                    // counts as an eye tap; the touch X and the width are both the field's own.
                    // Index 2 is the right drawable. Returning false lets the EditText still
                    // handle the touch for focus and cursor.
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (etOldPassword.getWidth() - etOldPassword.getCompoundDrawables()[2].getBounds().width())) showHideOldPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Uses the same right-edge hit test as the old-password field, but acts on the
        // new-password field.
        etNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (etNewPassword.getWidth() - etNewPassword.getCompoundDrawables()[2].getBounds().width())) showHideNewPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Uses the same hit test again for the confirmation field.
        etConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= (etConfirmPassword.getWidth() - etConfirmPassword.getCompoundDrawables()[2].getBounds().width())) showHideConfirmPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        ivCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: all three fields must be non-empty, then the
                // new password must pass the strength check, then it must match the confirmation.
                // An empty field stops the chain silently with no error shown. Values are trimmed
                // first, so "abc1 " and "abc1" count as a match, and the trimmed text is what the
                // callback receives.
                if (!TextUtils.isEmpty(etOldPassword.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(etNewPassword.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())) {
                            // Only the new password is checked for strength; the confirmation
                            // needs no check of its own because it must equal it.
                            if (Utils.isValidPassword(etNewPassword.getText().toString().trim())) {
                                if (etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim()))
                                    callback.onTaskCompleted(etOldPassword.getText().toString().trim(), etNewPassword.getText().toString().trim());
                                else
                                    TextViewUtils.setErrorText(etConfirmPassword, context.getResources().getString(R.string.error_password_not_matched), true);
                            } else
                                TextViewUtils.setErrorText(etNewPassword, context.getResources().getString(R.string.error_password_secure), true);
                        }
                    }
                }
            }
        });
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forget-password dialog opens on top, and this dialog stays open beneath it.
                new ForgetPasswordDialog(context).show();
            }
        });
        // One listener is shared by all three fields, so only the focused field shows a cursor.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).setCursorVisible(hasFocus);
            }
        };
        etOldPassword.setOnFocusChangeListener(onFocusChangeListener);
        etNewPassword.setOnFocusChangeListener(onFocusChangeListener);
        etConfirmPassword.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Tapping the eye on an empty field does nothing. A null transformation shows plain text, the
     * cursor is put back at the end, and the icon is swapped. Because the touch test reads the
     * current right drawable's width, the new icon also sets the next tap area.
     */
    private void showHideOldPassword() {
        if (etOldPassword != null && etOldPassword.getText().toString().length() > 0) {
            if (isOldMasked) {
                etOldPassword.setTransformationMethod(null);
                etOldPassword.setSelection(etOldPassword.length());
                etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_open), null);
                isOldMasked = false;
            } else {
                etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                etOldPassword.setSelection(etOldPassword.length());
                etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_icon), null);
                isOldMasked = true;
            }
        }
    }

    /**
     * Same toggle as the old-password field, but with its own flag.
     */
    private void showHideNewPassword() {
        if (etNewPassword != null && etNewPassword.getText().toString().length() > 0) {
            if (isNewMasked) {
                etNewPassword.setTransformationMethod(null);
                etNewPassword.setSelection(etNewPassword.length());
                etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_open), null);
                isNewMasked = false;
            } else {
                etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                etNewPassword.setSelection(etNewPassword.length());
                etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_icon), null);
                isNewMasked = true;
            }
        }
    }

    /**
     * Same toggle for the confirmation field.
     */
    private void showHideConfirmPassword() {
        if (etConfirmPassword != null && etConfirmPassword.getText().toString().length() > 0) {
            if (isConfirmMasked) {
                etConfirmPassword.setTransformationMethod(null);
                etConfirmPassword.setSelection(etConfirmPassword.length());
                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_open), null);
                isConfirmMasked = false;
            } else {
                etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                etConfirmPassword.setSelection(etConfirmPassword.length());
                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.login_eye_icon), null);
                isConfirmMasked = true;
            }
        }
    }

    /**
     * Receives the trimmed old and new passwords only after every check passes.
     */
    public interface ResetPasswordCallback {
        void onTaskCompleted(String oldPassword, String newPassword);
    }
}
