/*
 * Turns a bitmap into a size-limited JPEG and receives the reply to its upload. The public
 * constructor compresses first, so imageBytes is ready, or null on failure, before FeedbackManager
 * builds the multipart request. The same object is then that request's success and error listener,
 * and it wraps the response body or the error message in an ImageResponse for the callback. md5Hex
 * names the uploaded file, and getImageUploadUrl caches a URL read from a cloud property file.
 */
package com.lib.feedback.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cloud.mine.config.CloudPropertyClient;
import com.lib.feedback.FeedbackCallback;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.response.ImageResponse;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public final class ImageUploader implements Response.Listener<NetworkResponse>, Response.ErrorListener {

    public final byte[] imageBytes;
    public final FeedbackConfig config;

    private final FeedbackCallback<ImageResponse> callback;

    @Override
    public final void onResponse(NetworkResponse iresponse) {
        if (callback != null) {
            ImageResponse imageResponse = new ImageResponse(new String(iresponse.data));
            callback.onResult(imageResponse);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError verror) {
        if (callback != null) {
            // A null error gives the fixed text VolleyError.
            ImageResponse imageResponse = new ImageResponse(verror != null ? verror.getMessage() : " VolleyError");
            callback.onResult(imageResponse);
        }
    }

    public ImageUploader(Bitmap bitmap, FeedbackConfig feedbackconfig, FeedbackCallback<ImageResponse> feedbackcallback) {
        this(compressBitmap(bitmap, feedbackconfig), feedbackconfig, feedbackcallback);
    }

    private ImageUploader(byte abyte0[], FeedbackConfig feedbackconfig, FeedbackCallback<ImageResponse> feedbackcallback) {
        imageBytes = abyte0;
        config = feedbackconfig;
        callback = feedbackcallback;
    }

    /**
     * Cached in a static field for the life of the process; while the property is empty or null,
     * it is read again on each call.
     */
    private static String imageUploadUrl;

    public static String getImageUploadUrl(Context context) {
        if (TextUtils.isEmpty(imageUploadUrl)) {
            imageUploadUrl = CloudPropertyClient.getString(context, "booster_profile.prop", "image_push_url", null);
        }
        return imageUploadUrl;
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, masked to 0 to 255 first so that -1
                // gives ff; values below 16 get a leading zero, so 0x0A gives 0a, and the result
                // is always 32 characters.
                if ((b & 255) < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(b & 255));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            // Any exception gives null.
            return null;
        }
    }

    // Re-encodes as JPEG, shrinking scale and quality step by step until the configured size limit is met.
    private static byte[] compressBitmap(Bitmap bitmap, FeedbackConfig feedbackconfig) {
        try {
            Matrix matrix = new Matrix();
            // An identity scale, so this first copy keeps the full size; it is also the source
            // that every later pass scales from.
            matrix.postScale(1.0f, 1.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the first attempt, and it is returned unchanged when there is no
            // positive maxImageSize.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            int i = 100;
            float scale = 1.0f;
            long maxImageSize = (feedbackconfig != null) ? feedbackconfig.maxImageSize : 0L;
            if (maxImageSize > 0) {
                // Each pass lowers quality by 3 and scale by 0.05; after four passes, for example,
                // quality is 88 and scale about 0.80. The loop ends once the JPEG fits or scale
                // reaches 0.5, so the result can still exceed the limit.
                while (bytes.length > maxImageSize && scale > 0.5f) {
                    i -= 3;
                    scale -= 0.05f;
                    byteArrayOutputStream.reset();
                    // setScale replaces the previous scale, and it is applied to the full-size
                    // copy. For example, after two passes the image is 0.90 of its original size.
                    matrix.setScale(scale, scale);
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    scaled.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
                    bytes = byteArrayOutputStream.toByteArray();
                }
            }
            return bytes;
        } catch (Exception e) {
            // A null bitmap or any other exception gives null, which uploadImage reports as
            // compress failed.
            return null;
        }
    }
}
