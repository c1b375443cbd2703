/*
 * Lists the error codes returned to the app, each pairing a numeric string code with a readable
 * message.
 */
package org.galvalor.stark.nativeads;

/**
 * Native 广告加载失败返回给 APP 层的错误码
 */
public enum ErrorCode {

    /**
     * RESULT_0K, code "200", is the value NativeAdLoader2.deliverAds reports on success; every
     * other entry uses a code from "1000" to "1018".
     */
    RESULT_0K("200", "result ok"),
    IMAGE_DOWNLOAD_FAILURE("1000", "Unable to download images associated with ad."),
    IMAGE_URL_EMPTY("1001", "Need to prepare image but the url is empty."),
    CONNECTION_ERROR("1002", "Network is unavailable."),
    UNSPECIFIED("1003", "Unspecified error occurred."),
    NETWORK_INVALID_PARAMETER("1004", "Invalid parameter"),
    NETWORK_RETURN_NULL_RESULT("1005", "return null result"),
    NETWORK_INVALID_REQUEST("1006", "received invalid request."),
    NETWORK_TIMEOUT("1007", "failed to respond: timout"),
    NETWORK_NO_FILL("1008", "No Fill"),
    LOAD_TOO_FREQUENTLY("1009", "Ad was re-loaded too frequently"),
    INTERNAL_ERROR("1010", "internal error."),
    SERVER_ERROR("1011", "Server Error"),
    NATIVE_ADAPTER_NOT_FOUND("1012", "Unable to find Custom Event Native."),
    NATIVE_RENDERER_CONFIGURATION_ERROR("1013", "A required renderer was not registered for the Custom Event Native."),
    NULL_CONTEXT("1014", "Weak reference to Activity Context in starkNative became null"),
    DUPLICATE_AD("1015", "Duplicate ad."),
    FORBIDDEN_REQUEST_DUPLICATE("1016", "Same ad appears too much times,request is forbidden"),
    NO_APPKEY("1017", "pls MntNative.setAppKey and call MntNative.initNativeAd"),
    LOADER_CANCEL("1018", "Native Adapter load Canceled");

    public String code;
    public String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the message rather than the code, so logging or string concatenation shows the text;
     * read the code field when the number is needed.
     */
    @Override
    public final String toString() {
        return this.message;
    }
}
