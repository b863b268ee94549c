package com.nornetec.utils;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A blocking HTTP request with form parameters whose answer is a JSON object. Must be called off
 * the main thread.
 */
public class JSONParser {

    /**
     * Sends the parameters form-encoded, as the body for "POST" and as the query string otherwise,
     * and returns the parsed answer, or null when no JSON object came back (no network, an HTTP
     * error status, a body that is not JSON). The last argument is not used (callers pass 1).
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params, int unused) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(method);
            String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            Log.e("JSONParser", "makeHttpRequest " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
