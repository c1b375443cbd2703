package org.calnelix.zurich.payload;

import org.json.JSONObject;

/**
 * The body of one zurich request and the handling of its reply.
 */
public abstract class RequestPayload {

    public final Config config = new Config();

    public abstract boolean isReady();

    public abstract JSONObject buildBody();

    public abstract boolean handleResponse(JSONObject response);

    public static final class Config {
        public String appId;
    }
}
