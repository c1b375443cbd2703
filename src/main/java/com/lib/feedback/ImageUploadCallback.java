package com.lib.feedback;

import com.lib.feedback.response.BaseResponse;
import com.lib.feedback.response.ImageResponse;

public final class ImageUploadCallback implements FeedbackCallback {

    final FeedbackManager manager;
    final FeedbackCallback callback;

    public ImageUploadCallback(FeedbackManager feedbackmanager, FeedbackCallback feedbackcallback) {
        manager = feedbackmanager;
        callback = feedbackcallback;
    }

    @Override
    public final void onResult(BaseResponse result) {
        // Narrows the generic result before forwarding; a result of any other type throws
        // ClassCastException here.
        ImageResponse imageResponse = (ImageResponse) result;
        if (callback != null) {
            callback.onResult(imageResponse);
        }
    }
}
