package com.lib.feedback.response;

import org.json.JSONObject;

/**
 * The reply to an image upload, with the id the server gave the image.
 */
public final class ImageResponse extends BaseResponse {
    public String imageId;

    public ImageResponse(String reply) {
        super(reply);
        try {
            JSONObject json = new JSONObject(reply);
            errorCode = json.optInt("error_code", -1);
            imageId = json.optString("image_id", null);
        } catch (Exception ignored) {
            // Not JSON: the text of a failed request.
        }
    }
}
