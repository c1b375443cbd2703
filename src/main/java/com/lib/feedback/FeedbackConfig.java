package com.lib.feedback;

/**
 * Server addresses, app identity and request settings of the feedback client.
 */
public final class FeedbackConfig {
    public final String pullUrl;
    public final String pushUrl;
    public final String imageUrl;
    public final String appVersion;
    public final String versionCode;
    public String appId;
    public String channel;
    public int timeoutMs = 15000;
    public int maxRetries = 1;
    public float backoffMultiplier = 1.0f;
    /** Upper size of an uploaded JPEG in bytes. */
    public long maxImageSize = 200 * 1024;

    public FeedbackConfig(String pullUrl, String pushUrl, String imageUrl, String versionName, String versionCode) {
        this.pullUrl = pullUrl;
        this.pushUrl = pushUrl;
        this.imageUrl = imageUrl;
        this.appVersion = versionName;
        this.versionCode = versionCode;
    }
}
