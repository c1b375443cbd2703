/*
 * Builds the encrypted body of a pull request and turns its JSON reply into a PullResponse.
 * FeedbackManager calls buildPullUrl before sending, then registers this object as both success
 * and error listener, so every outcome reaches the one callback. The body is the common base query
 * plus feedback_id and request_time, encrypted, encoded and then URL-encoded.
 */
package com.lib.feedback.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.feedback.FeedbackCallback;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.response.PullResponse;
import com.lib.feedback.util.UrlBuilder;

import java.net.URLEncoder;

import org.interlaken.common.prefs.SharedPrefs;
import org.interlaken.common.thread.ExecutorHolder;
import org.interlaken.common.utils.CipherKeys;
import org.interlaken.common.utils.CipherUtils;
import org.interlaken.common.utils.ClientInfo;
import org.json.JSONObject;

public final class PullFeedbackListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    final Context context;
    public final FeedbackConfig config;

    final FeedbackCallback<PullResponse> callback;

    public PullFeedbackListener(Context context, FeedbackConfig feedbackConfig, FeedbackCallback<PullResponse> callback) {
        this.context = context;
        config = feedbackConfig;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError verror) {
        if (callback != null) {
            // Only a fixed message is passed on; the VolleyError's details are dropped.
            callback.onResult(new PullResponse("pull onErrorResponse-->"));
        }
    }

    @Override
    public final void onResponse(JSONObject response) {
        // Parsing and the callback run as a task on ExecutorHolder's executor instead of inside
        // Volley's delivery, so the callback must not assume which thread it is called on.
        ExecutorHolder executor = ExecutorHolder.getInstance();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (callback != null) {
                    PullResponse pullResponse = new PullResponse(context, response);
                    callback.onResult(pullResponse);
                }
            }
        });
    }

    // Returns null while no client id is available; the request is then not sent.
    public final String buildPullUrl() {
        // feedback_id is the stored fb_id, or 0 when none is stored.
        int fb_id = SharedPrefs.getInt("feedbackinfo", context, "fb_id", 0);
        if (TextUtils.isEmpty(ClientInfo.getClientId(context, ""))) {
            return null;
        }
        // request_time is in whole seconds; 12,345,678 ms, for example, gives 12345.
        String params = String.format(
                "%s&feedback_id=%s&request_time=%s",
                UrlBuilder.getInstance().buildBaseUrl(
                        context,
                        config.appId,
                        config.appVersion,
                        config.channel
                ),
                fb_id,
                String.valueOf(System.currentTimeMillis() / 1000)
        );
        String encoded = "";
        try {
            encoded = URLEncoder.encode(
                    CipherUtils.encode(
                            CipherUtils.encrypt(
                                    params,
                                    CipherKeys.getKey()))
                    , "UTF-8");
        } catch (Exception e) {
        }
        return encoded;
    }
}
