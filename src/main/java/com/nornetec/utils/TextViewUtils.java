package com.nornetec.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Text helpers for text views and input fields.
 */
public class TextViewUtils {

    /** Sets the text, showing an empty text for null. */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text != null ? text : "");
        }
    }

    /**
     * Shows the message as the field's error, and moves the focus to the field when asked. A null
     * message clears the error (and leaves the focus where it is).
     */
    public static void setErrorText(EditText editText, String message, boolean requestFocus) {
        editText.setError(message);
        if (message != null && requestFocus) {
            editText.requestFocus();
        }
    }
}
