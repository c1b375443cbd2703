package com.lib.feedback.response;

import org.json.JSONObject;

/**
 * A server reply: error_code 0 is success; a failed request carries only its error text.
 */
public class BaseResponse {
    public int errorCode = -1;
    public String errorMessage;

    public BaseResponse(String error) {
        this.errorMessage = error;
    }

    public BaseResponse(JSONObject json) {
        if (json != null) {
            errorCode = json.optInt("error_code", -1);
            errorMessage = json.optString("error_msg", null);
        }
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
