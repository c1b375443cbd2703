package com.lib.feedback.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Sends the prebuilt string as the request body.
 */
public final class PushRequest extends JsonObjectRequest {

    final PushFeedbackListener listener;
    final String body;

    public PushRequest(PushFeedbackListener pushfeedbacklistener, String s, Response.Listener listenerArg, Response.ErrorListener errorListener, String paramString) {
        super(Request.Method.POST, s, listenerArg, errorListener);
        listener = pushfeedbacklistener;
        body = paramString;
    }

    @Override
    public final byte[] getBody() {
        // Converted with the platform default charset; a null body throws NullPointerException
        // when the request is sent.
        return body.getBytes();
    }
}
