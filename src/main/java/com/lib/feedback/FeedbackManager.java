package com.lib.feedback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.j_2;
import com.lib.feedback.request.PullFeedbackListener;
import com.lib.feedback.response.PullResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one request queue and one retry policy, shared by every feedback call made through this
 * instance.
 */
public final class FeedbackManager {

    public Context context;
    public FeedbackConfig config;
    public RequestQueue requestQueue;
    public RetryPolicy retryPolicy;
    public final List<Request> requests;
    public String extraInfo;

    /**
     * With a null context every field except requests stays null, so pull then builds no request
     * and never calls back.
     */
    public FeedbackManager(Context context, FeedbackConfig feedbackConfig) {
        requests = new ArrayList<>();
        if (context != null) {
            // The application context is kept so the queue does not hold on to an activity.
            this.context = context.getApplicationContext();
            this.config = feedbackConfig;
            requestQueue = Volley.newRequestQueue(this.context);
            // config must be non-null whenever context is; it is read here without a check.
            retryPolicy = new DefaultRetryPolicy(config.timeoutMs, config.maxRetries,
                    config.backoffMultiplier);
        }
    }

    public final void pull(final FeedbackCallback<PullResponse> callback) {
        PullFeedbackListener listener = new PullFeedbackListener(context, config, new FeedbackCallback<PullResponse>() {
            @Override
            public final void onResult(PullResponse result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

        Request request = null;
        if (listener.config != null) {
            final String url = listener.buildPullUrl();
            if (url != null) {
                // The encrypted parameter string goes in the body; the request itself is sent to
                // config.pullUrl.
                request = new j_2(listener.config.pullUrl, listener, listener) {
                    @Override
                    public final byte[] getBody() {
                        return url.getBytes();
                    }
                };
            }
        }

        // No request is built when config is null or no client id exists, and the callback is then
        // never called.
        if (request != null) {
            request.setTag("pull");
            request.setRetryPolicy(retryPolicy);
            // Every request is kept in this list; nothing here removes them.
            requests.add(request);
            if (requestQueue != null) {
                try {
                    requestQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(new PullResponse("Volley Error -->" + e.toString()));
                    }
                }
            }
        }
    }
}
