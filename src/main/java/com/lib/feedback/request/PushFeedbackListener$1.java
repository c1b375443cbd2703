package com.lib.feedback.request;

import com.android.volley.Response;
import com.android.volley.toolbox.j_2;

/**
 * Sends the prebuilt string as the request body.
 */
public final class PushFeedbackListener$1 extends j_2 {

    final PushFeedbackListener listener;
    final String body;

    public PushFeedbackListener$1(PushFeedbackListener pushfeedbacklistener, String s, Response.Listener listenerArg, Response.ErrorListener errorListener, String paramString) {
        super(s, listenerArg, errorListener);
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
