/*
 * Runs each request on a new thread. The thread opens a connection to Constants.BASE_URL plus the
 * path, writes the JSON body if there is one, parses the reply as a JSON object and posts the
 * result through a main-looper Handler to the callback. Subclasses such as UserWebService supply
 * the verb, path, body and session token. The context field, which they may replace, decides
 * whether a progress dialog is shown.
 */
package com.iCancerHelp.ichframework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** JSON over HTTP to Constants.BASE_URL; each reply, or null when none came, reaches its callback on the main thread. */
public class WebServiceV2 {
    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);
    }

    protected Context context;

    protected WebServiceV2(Context context) {
        this.context = context;
    }

    protected void request(boolean showProgress, String method, String path, JSONObject body, String session,
                           WebServiceCallback callback) {
        // Built on the calling thread before the worker starts, and only for an Activity context,
        // because ProgressDialog needs a window; otherwise it is null.
        ProgressDialog progress = showProgress && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true) : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject reply = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
                connection.setRequestMethod(method);
                // 15 s to connect and 30 s to read. A timeout raises an exception, which ends as a
                // null reply.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json");
                // The session-token header is sent only when a token is given.
                if (session != null) connection.setRequestProperty("session-token", session);
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Status 400 and above is read from the error stream, so a server error body still
                // reaches the callback as JSON. A connection failure, or a body that is not a JSON
                // object, yields null instead.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtils.LOGE("WebServiceV2", path + ": " + e);
            }
            // Copied into a new local because reply is reassigned above, and the lambda can
            // capture only effectively final locals.
            JSONObject response = reply;
            main.post(() -> {
                // The dialog is closed before the callback runs, on failure as well as on success.
                if (progress != null) progress.dismiss();
                callback.onResponseRecieved(response);
            });
        }).start();
    }
}
