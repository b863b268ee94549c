/*
 * Built only through its Builder, which supplies the context used for the link colour.
 * addReadMoreTo either sets short text unchanged or sets a collapsed version with a clickable
 * label that swaps in the full text.
 */
package com.nornetec.commonclasses;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nornetec.R;

/**
 * Shows a long text cut to its first TEXT_LENGTH characters followed by a "read more" link;
 * tapping the link shows the whole text.
 */
public class ReadMoreOption {

    private static final int TEXT_LENGTH = 100;
    private static final String MORE_LABEL = "read more";

    private final Context context;

    private ReadMoreOption(Builder builder) {
        this.context = builder.context;
    }

    public void addReadMoreTo(final TextView textView, final String text) {
        // Text of TEXT_LENGTH characters or fewer, or null, is set as it is, with no link.
        if (text == null || text.length() <= TEXT_LENGTH) {
            textView.setText(text);
            return;
        }
        // For example, a 150-character text shows its first 100 characters, then "... " and the
        // label; the span covers only the label.
        SpannableStringBuilder collapsed = new SpannableStringBuilder(text, 0, TEXT_LENGTH).append("... ");
        int start = collapsed.length();
        collapsed.append(MORE_LABEL);
        collapsed.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                textView.setText(text);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue_color));
            }
        }, start, collapsed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(collapsed);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the label
        // would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
