/*
 * Builds the encrypted body of a feedback submission and turns the JSON reply into a PushResponse.
 * The body repeats the pull query fields and adds device figures, the user's email, contact and
 * text, and the comma-separated image ids from FeedbackManager.submit. As in the pull listener,
 * one object serves as success and error listener, so the callback gets every outcome, with
 * parsing moved onto ExecutorHolder's executor.
 */
package com.lib.feedback.request;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.feedback.FeedbackCallback;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.response.PushResponse;
import com.lib.feedback.util.DeviceInfo;
import com.lib.feedback.util.UrlBuilder;

import java.net.URLEncoder;

import org.interlaken.common.prefs.SharedPrefs;
import org.interlaken.common.thread.ExecutorHolder;
import org.interlaken.common.utils.CipherKeys;
import org.interlaken.common.utils.CipherUtils;
import org.interlaken.common.utils.StorageInfo;
import org.json.JSONObject;

public final class PushFeedbackListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    final Context context;
    final FeedbackCallback<PushResponse> callback;
    public final FeedbackConfig config;

    public PushFeedbackListener(Context context, FeedbackConfig feedbackConfig, FeedbackCallback<PushResponse> callback) {
        this.context = context;
        config = feedbackConfig;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError verror) {
        if (callback != null) {
            // Only a fixed message is passed on, not the error's details.
            callback.onResult(new PushResponse("push onErrorResponse-->"));
        }
    }

    @Override
    public final void onResponse(JSONObject response) {
        ExecutorHolder executor = ExecutorHolder.getInstance();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (callback != null) {
                    PushResponse pushResponse = new PushResponse(context, response);
                    callback.onResult(pushResponse);
                }
            }
        });
    }

    public final String buildPushUrl(String email, String contact, String contentString, String imageUrl) {
        String encoded = "";
        int coreNum = DeviceInfo.cpuCoreCount();
        // Shifting right by 10 divides by 1024 and the cast truncates; 2,097,152 >> 10, for
        // example, is 2048.
        int memoryTotal = (int) (DeviceInfo.memoryTotal() >> 10);
        int memoryFree = (int) (DeviceInfo.memoryFree() >> 10);
        // Shifting right by 20 divides by 1,048,576; 8,589,934,592 >> 20, for example, is 8192.
        int storageTotal = (int) (StorageInfo.getTotalBytes() >> 20);
        int storageFree = (int) (StorageInfo.getFreeBytes() >> 20);
        // The text is Base64 encoded and then URL encoded, so its own characters cannot break the
        // query. Flag 0 is Base64.DEFAULT, which wraps lines, and those newlines are URL encoded
        // too. A failure here returns the empty body.
        if (contentString != null) {
            try {
                contentString = Base64.encodeToString(contentString.getBytes(), 0);
                contentString = URLEncoder.encode(contentString, "UTF-8");
            } catch (Exception e) {
                return encoded;
            }
        }

        // Email and contact go in raw, and a null email, contact or content is formatted as the
        // text null. cpu_frequency is always the literal 0.
        String params = String.format(
                "%s&feedback_id=%s&cpu_core_num=%s&cpu_frequency=%s" +
                        "&memoryTotal=%s&memoryFree=%s&storageTotal=%s&storageFree=%s" +
                        "&request_time=%s" +
                        "&email=%s&contact_way=%s&content=%s&image_link=%s",
                UrlBuilder.getInstance().buildBaseUrl(
                        context,
                        config.appId,
                        config.appVersion,
                        config.channel
                ),
                SharedPrefs.getInt("feedbackinfo", context, "fb_id", 0),
                String.valueOf(coreNum),
                "0",
                memoryTotal,
                memoryFree,
                storageTotal,
                storageFree,
                String.valueOf(System.currentTimeMillis() / 1000),
                email,
                contact,
                contentString,
                imageUrl
        );
        // The whole query is encrypted with the key from CipherKeys, encoded with CipherUtils and
        // then URL encoded; a failure leaves the empty string.
        try {
            encoded = URLEncoder.encode(
                    CipherUtils.encode(
                            CipherUtils.encrypt(
                                    params,
                                    CipherKeys.getKey()
                            )
                    ),
                    "UTF-8");
        } catch (Exception exception) {
        }
        return encoded;
    }
}
