/*
 * A loading dialog with no title bar that shows a progress bar and message text over a transparent
 * window; it ignores the back key and outside touches, so it stays open until hideProgressBar
 * dismisses it.
 */
package com.nornetec.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.R;

public class CustomPBar extends Dialog
{
    private ProgressBar loadingPBar;

    public CustomPBar(Context context, String message)
    {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_loading);
        loadingPBar = (ProgressBar) findViewById(R.id.loadingPBar);
        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void hideProgressBar()
    {
        dismiss();
    }

    public void showProgressBar()
    {
        show();
    }

    /**
     * Looks up the messg view on each call, so it relies on the layout set in the constructor
     * having that id.
     */
    public void updateMessage(String message)
    {
        ((TextView) findViewById(R.id.messg)).setText(message);
    }
}
