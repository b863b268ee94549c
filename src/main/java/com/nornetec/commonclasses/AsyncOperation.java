/*
 * Runs one HTTP request to the live stream address off the main thread and reports the result to
 * the Handler passed at construction. doInBackground returns the response code from JSONClass.
 * onPostExecute then runs on the main thread and posts a Message with that code as obj, and arg1
 * set to 1 for 200 or 0 for anything else.
 */
package com.nornetec.commonclasses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornetec.retrofit.PostApiClient;
import com.nornetec.utils.JSONClass;
import com.nornetec.widget.progressbar.CustomPBar;

public class AsyncOperation extends AsyncTask<String, Void, Integer> {

    private Context context;
    private int responseCode;
    private CustomPBar customPBar;
    private Handler mHandler;

    public AsyncOperation(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        responseCode = new JSONClass().httpRequest(PostApiClient.LIVE_STREAM_URL);
        Log.v("AsyncOperation", "Response Code : " + responseCode);
        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer statusCode) {
        super.onPostExecute(statusCode);
        // Any code other than exactly 200 counts as failure, including other 2xx codes.
        if (statusCode == 200) {
            Message msg = new Message();
            msg.obj = statusCode;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = statusCode;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }
    }
}
