/*
 * A loading dialog with no title bar that shows the flip_animation layout on a transparent window;
 * callers open and close it with showProgressBar and hideProgressBar.
 */
package com.nornetec.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.nornetec.R;

public class CustomProgressBar extends Dialog
{
    public CustomProgressBar(Context context, String message)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flip_animation);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags off, neither the back key nor a touch outside closes the dialog, so it
        // stays open until dismissed in code.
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

    public void updateMessage(String message)
    {
        // This dialog shows no message text.
    }
}
