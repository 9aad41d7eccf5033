/*
 * Fetches a URL with a GET on a background thread, reads the whole body as UTF-8 text, and hands
 * it to a ResponseCallback on the UI thread. Any exception becomes a null result and so onFailure;
 * any body, even an empty one, goes to onResponse.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final ResponseCallback callback;

    public HttpRequestTask(Context context, String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1; a 10000-byte body arrives as 4096,
            // 4096 and 1808.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            callback.onResponse(result);
        } else {
            callback.onFailure();
        }
    }
}
