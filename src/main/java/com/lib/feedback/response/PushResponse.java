package com.lib.feedback.response;

import android.content.Context;

import org.json.JSONObject;

/**
 * The reply to a submitted feedback; its feedback id is kept for the later pulls and pushes.
 */
public final class PushResponse extends BaseResponse {

    public PushResponse(String error) {
        super(error);
    }

    public PushResponse(Context context, JSONObject json) {
        super(json);
        if (isSuccess() && json.has("fb_id")) {
            context.getSharedPreferences("feedbackinfo", Context.MODE_PRIVATE).edit()
                    .putInt("fb_id", json.optInt("fb_id")).apply();
        }
    }
}
