/*
 * Stand-in for Google sign-in's button (play-services-base), which no registry here serves: a
 * plain button; the app's click listener starts the sign-in.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Sign in");
        }
    }

    /** One size only. */
    public void setSize(int buttonSize) {
    }
}
