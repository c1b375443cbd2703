/*
 * Entry point for the feedback client: it owns one Volley queue and one retry policy, and every
 * network call goes through it. pull and submit build an encrypted body with PullFeedbackListener
 * or PushFeedbackListener, which also parse the reply and hand it to the caller's callback.
 * uploadImage compresses a bitmap with ImageUploader and posts it as a multipart request. Each
 * request is tagged pull, push or image and recorded in requests, so cancelRequests can drop them
 * by tag. Local history and drafts live in the SharedPreferences file feedbackinfo.
 */
package com.lib.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lib.feedback.request.ImageUploader;
import com.lib.feedback.request.MultipartBody;
import com.lib.feedback.request.MultipartRequest;
import com.lib.feedback.request.PullFeedbackListener;
import com.lib.feedback.request.PushFeedbackListener;
import com.lib.feedback.request.PushRequest;
import com.lib.feedback.response.ImageResponse;
import com.lib.feedback.response.PullResponse;
import com.lib.feedback.response.PushResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class FeedbackManager {

    public Context context;
    public FeedbackConfig config;
    public RequestQueue requestQueue;
    public RetryPolicy retryPolicy;
    /**
     * Every request this manager has queued, in order; only cancelRequests empties it.
     */
    public final List<Request> requests;
    public String extraInfo;

    /**
     * With a null context every field but requests stays null, so pull builds no request and the
     * preference methods cannot be used. The application context is kept, not the one passed in.
     * The retry policy built from the config's timeout, retry count and backoff multiplier is
     * shared by every request.
     */
    public FeedbackManager(Context context, FeedbackConfig feedbackConfig) {
        requests = new ArrayList<>();
        if (context != null) {
            this.context = context.getApplicationContext();
            this.config = feedbackConfig;
            requestQueue = Volley.newRequestQueue(this.context);
            retryPolicy = new DefaultRetryPolicy(config.timeoutMs, config.maxRetries,
                    config.backoffMultiplier);
        }
    }

    public final void pull(final FeedbackCallback<PullResponse> callback) {
        // The caller's callback is wrapped so the listener can report without a null check; the
        // same listener then serves as both the success and the error listener of the request.
        PullFeedbackListener listener = new PullFeedbackListener(context, config, new FeedbackCallback<PullResponse>() {
            @Override
            public final void onResult(PullResponse result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

        Request request = null;
        // A null config, which is also the result of a null context, means nothing is sent and the
        // callback is never called.
        if (listener.config != null) {
            final String url = listener.buildPullUrl();
            // With a null body the pull is skipped and the callback is not called either.
            if (url != null) {
                // The request posts to pullUrl, and getBody sends the encrypted string as raw
                // bytes in the platform default charset instead of a JSON body.
                request = new JsonObjectRequest(Request.Method.POST, listener.config.pullUrl, listener, listener) {
                    @Override
                    public final byte[] getBody() {
                        return url.getBytes();
                    }
                };
            }
        }

        if (request != null) {
            request.setTag("pull");
            request.setRetryPolicy(retryPolicy);
            requests.add(request);
            if (requestQueue != null) {
                // Only a failure inside queue.add is caught here; network errors reach the
                // listener's onErrorResponse instead.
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

    private SharedPreferences prefs() {
        return context.getSharedPreferences("feedbackinfo", Context.MODE_PRIVATE);
    }

    /** Whether a conversation from an earlier pull is kept. */
    public final boolean hasLocalHistory() {
        // The context is checked first because prefs() needs it.
        return context != null && prefs().contains("fb_history");
    }

    /** Hands the kept conversation to the callback. */
    public final void loadLocalHistory(FeedbackCallback<PullResponse> callback) {
        String history = prefs().getString("fb_history", null);
        // Nothing is reported when no history is kept or no callback is given.
        if (history == null || callback == null) {
            return;
        }
        // A stored string that is not valid JSON becomes an error PullResponse rather than an
        // exception.
        try {
            callback.onResult(new PullResponse(context, new JSONObject(history)));
        } catch (Exception e) {
            callback.onResult(new PullResponse("history -->" + e.toString()));
        }
    }

    public final void saveDraft(String email, String contact, String content) {
        if (context != null) {
            // All three fields go into one asynchronous apply; passing null for a field removes
            // that key.
            prefs().edit().putString("fb_draft_email", email).putString("fb_draft_ocontact", contact)
                    .putString("fb_draft_content", content).apply();
        }
    }

    /** Cancels every request sent through this manager. */
    public final void cancelRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll("pull");
            requestQueue.cancelAll("push");
            requestQueue.cancelAll("image");
        }
        // cancelAll only reaches requests still held by the queue; the list is cleared either way.
        requests.clear();
    }

    /** Uploads one image as a JPEG; the callback gets the id the server gave it. */
    public final void uploadImage(Bitmap bitmap, FeedbackCallback<ImageResponse> callback) {
        // The constructor compresses right away; imageBytes is null if compression threw, and then
        // nothing is sent.
        ImageUploader uploader = new ImageUploader(bitmap, config, new ImageUploadCallback(this, callback));
        if (uploader.imageBytes == null) {
            if (callback != null) {
                callback.onResult(new ImageResponse("compress failed"));
            }
            return;
        }
        MultipartRequest request = new MultipartRequest(config.imageUrl, uploader, uploader);
        // The part's file name is the MD5 hex of the JPEG bytes plus .jpg, that is, 32 hex digits
        // followed by .jpg.
        request.body.addPart("file", uploader.imageBytes, "image/jpeg", MultipartBody.PART_BINARY_HEADER,
                ImageUploader.md5Hex(uploader.imageBytes) + ".jpg");
        send(request, "image");
    }

    /** Sends a feedback with the ids of its uploaded images. */
    public final void submit(String email, String contact, String content, FeedbackCallback<PushResponse> callback,
                             List<String> imageIds) {
        PushFeedbackListener listener = new PushFeedbackListener(context, config, new SubmitCallback(this, callback));
        // For ids a1 and b2 the link is a1,b2; null or no ids give an empty link.
        String imageLink = imageIds == null || imageIds.isEmpty() ? "" : TextUtils.join(",", imageIds);
        String body = listener.buildPushUrl(email, contact, content, imageLink);
        send(new PushRequest(listener, config.pushUrl, listener, listener, body), "push");
    }

    /**
     * Unlike pull, there is no try around queue.add; with no queue the request is recorded but
     * never sent.
     */
    private void send(Request request, String tag) {
        request.setTag(tag);
        request.setRetryPolicy(retryPolicy);
        requests.add(request);
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }
}
