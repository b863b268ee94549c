package com.nornetec.utils;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONClass {

    /**
     * GETs the URL and returns its HTTP status code, or 0 when no answer came (no network, refused).
     * Must be called off the main thread.
     */
    public int httpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            return connection.getResponseCode();
        } catch (IOException e) {
            Log.e("JSONClass", "httpRequest " + url + ": " + e.getMessage());
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
