package com.selritec.cache.cloud.client;

/**
 * One POST to a cleaner cloud api: the full URL and the JSON body.
 */
public final class ApiRequest {
    public final String url;
    public final String body;

    ApiRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
    }

    public static final class Builder {
        String url;
        public String body;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
