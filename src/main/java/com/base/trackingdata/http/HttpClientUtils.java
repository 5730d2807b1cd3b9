/*
 * Posts form or JSON bodies over HttpURLConnection on one single-thread executor, so requests run
 * one after another in the order posted. Each reply body or exception goes to the StringCallback
 * on that worker thread. init must run before the first post, because the private post uses the
 * executor it creates.
 */
package com.base.trackingdata.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends POST requests one at a time on a worker thread started by init, and hands the reply body,
 * or the failure, to the callback. A status other than 200 is a failure.
 */
public class HttpClientUtils {

    private static HttpClientUtils instance;
    private ExecutorService executor;

    public static synchronized HttpClientUtils getInstance() {
        if (instance == null) {
            instance = new HttpClientUtils();
        }
        return instance;
    }

    /**
     * Synchronized with a null check, so repeated init calls keep the same single worker thread.
     */
    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Posts the parameters as a form.
     */
    public void post(String url, Map<String, String> params, StringCallback callback) {
        // E.g. {a=1, b=null} becomes "a=1&b=", in the map's iteration order.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // An encoding failure is reported on the caller's thread, not the worker, and nothing
            // is sent.
            callback.onError(e);
            return;
        }
        post(url, body.toString(), "application/x-www-form-urlencoded", callback);
    }

    public void postJson(String url, String json, StringCallback callback) {
        // The JSON string goes out unchanged as the body.
        post(url, json, "application/json", callback);
    }

    private void post(final String url, final String body, final String contentType, final StringCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // Connection errors, timeouts and a non-200 status all go to onError.
                    // onSuccess is called outside the try, so an exception it throws is not turned
                    // into onError.
                    response = request(url, body, contentType);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(response);
            }
        });
    }

    private static String request(String url, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds, and the timeout surfaces as an
            // exception to onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Only 200 succeeds; e.g. a 500 becomes IOException "HTTP 500 from" plus the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; the collected
                // bytes are then decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } finally {
            // Disconnects on success and on every failure path.
            connection.disconnect();
        }
    }
}
