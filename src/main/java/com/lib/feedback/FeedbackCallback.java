package com.lib.feedback;

import com.lib.feedback.response.BaseResponse;

/**
 * Receives the result of one feedback request.
 */
public interface FeedbackCallback<T extends BaseResponse> {
    void onResult(T result);
}
