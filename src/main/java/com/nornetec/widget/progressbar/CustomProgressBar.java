package com.nornetec.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.nornetec.R;

public class CustomProgressBar extends Dialog
{
    public CustomProgressBar(Context context, String str)
    {
        super(context);
        // 1 = Window.FEATURE_NO_TITLE
        requestWindowFeature(1);
        // Keep the feature request above this call; Android rejects it after content is set.
        setContentView(R.layout.flip_animation);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back press and outside touches are ignored, so callers must call hideProgressBar.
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

    public void updateMessage(String s)
    {
        // This dialog shows no message text.
    }
}
