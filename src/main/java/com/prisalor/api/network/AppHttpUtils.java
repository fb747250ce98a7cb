/*
 * Sends form-encoded POST requests, either to a path joined to the CMS host or to a full URL, and
 * returns the response body as a UTF-8 string. executePostRequest runs post on a shared pool and
 * hands the answer or the IOException to the callback on the main looper. executePostRequestSync
 * runs post on the caller's thread and turns a failure into null. post builds the body, opens the
 * connection, writes, checks the status and reads, and it disconnects whether or not an exception
 * is thrown.
 */
package com.prisalor.api.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisalor.app.AsyncCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST requests to the CMS (paths relative to UrlWrapper's host) or to full URLs.
 */
public final class AppHttpUtils {
    private static final String TAG = AppHttpUtils.class.getSimpleName();
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool reuses idle threads and starts new ones as needed, so requests never queue
     * behind each other. Daemon threads don't keep the JVM alive.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http");
        thread.setDaemon(true);
        return thread;
    });

    private AppHttpUtils() {
    }

    /**
     * Posts in the background; the answer or the error reaches the callback on the main thread.
     */
    public static void executePostRequest(final String url, final Map<String, String> params, final String signatureKey,
                                          final AsyncCallback<String> callback, final boolean relativeToHost) {
        // The handler is bound to the main looper explicitly, so callbacks land on the main thread
        // whichever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final String result = post(url, params, relativeToHost, signatureKey);
                handler.post(() -> callback.onResult(result));
            } catch (final IOException e) {
                handler.post(() -> callback.onError(e.getMessage(), e));
            }
        });
    }

    /**
     * Posts on the calling thread and returns the body, or null when the request fails.
     */
    public static String executePostRequestSync(String url, Map<String, String> params, boolean relativeToHost,
                                                String signatureKey) {
        try {
            return post(url, params, relativeToHost, signatureKey);
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + url, e);
            return null;
        }
    }

    private static String post(String url, Map<String, String> params, boolean relativeToHost, String signatureKey)
            throws IOException {
        // The path is appended as is, relying on the host's trailing slash, so callers pass
        // "tabs.php" and not "/tabs.php".
        String fullUrl = relativeToHost ? UrlWrapper.getInstance().getHost() + url : url;
        Uri.Builder body = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // Each pair is percent-encoded, so {a=1, b="x y"} gives a=1&b=x%20y. With no pairs the
        // query is null and an empty body is sent.
        String query = body.build().getEncodedQuery();
        byte[] bytes = query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (signatureKey != null) {
                connection.setRequestProperty("Signature-Key", signatureKey);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            // Error statuses become an IOException, so both callers route them to their failure
            // path rather than reading an error page as a result.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + fullUrl);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
