package com.lib.feedback;

import com.lib.feedback.response.BaseResponse;
import com.lib.feedback.response.PushResponse;

public final class SubmitCallback implements FeedbackCallback {

    final FeedbackManager manager;
    final FeedbackCallback callback;

    public SubmitCallback(FeedbackManager feedbackmanager, FeedbackCallback feedbackcallback) {
        manager = feedbackmanager;
        callback = feedbackcallback;
    }

    @Override
    public final void onResult(BaseResponse result) {
        // Narrows the generic result before forwarding; a result of any other type throws
        // ClassCastException here.
        PushResponse pushResponse = (PushResponse) result;
        if (callback != null) {
            callback.onResult(pushResponse);
        }
    }
}
