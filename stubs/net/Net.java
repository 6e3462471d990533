// Stands in for the engine's Net: opens URIs through an ACTION_VIEW intent, sends HTTP requests on a thread.
package net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import common.HttpRequest;
import http.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Net {
    public final Activity activity;

    public Net(Activity activity) {
        this.activity = activity;
    }

    public boolean openURI(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void send(final HttpRequest request, final ResponseListener listener) {
        // Each request gets its own daemon thread and cannot be cancelled, whereas libGDX runs
        // requests on an executor and can report cancelled() to the listener.
        Thread thread = new Thread(() -> {
            try {
                String url = request.url;
                boolean output = "POST".equalsIgnoreCase(request.method) || "PUT".equalsIgnoreCase(request.method);
                if (!output && request.body != null && !request.body.isEmpty()) url = url + "?" + request.body;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(request.method);
                connection.setDoOutput(output);
                connection.setConnectTimeout(request.timeout);
                connection.setReadTimeout(request.timeout);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                if (output && request.body != null) {
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // The whole body is read into memory before the listener runs, whereas libGDX's
                // response reads from the open connection on demand.
                final byte[] bytes = readAll(in);
                final StatusCode status = new StatusCode(code);
                listener.onResponse(new Response() {
                    public StatusCode getStatus() {
                        return status;
                    }

                    public String readText() {
                        return new String(bytes, StandardCharsets.UTF_8);
                    }

                    public InputStream readStream() {
                        return new java.io.ByteArrayInputStream(bytes);
                    }
                });
            } catch (Exception e) {
                listener.onError(e);
            }
        }, "Net");
        thread.setDaemon(true);
        thread.start();
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
