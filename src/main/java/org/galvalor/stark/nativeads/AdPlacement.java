package org.galvalor.stark.nativeads;

import java.util.Map;

/**
 * One "platform:id" entry of a placement string, with the extras handed to the network adapter.
 */
public final class AdPlacement {

    public final AdPlatform platform;
    public final Map<String, Object> extras;
    public float weight;
    public CacheConfig config;
    public long expireMillis;

    public AdPlacement(AdPlatform platform, Map<String, Object> extras) {
        this.platform = platform;
        this.extras = extras;
        Object networkWeight = extras.get("network_weight");
        this.weight = networkWeight instanceof Number ? ((Number) networkWeight).floatValue() : -1.0f;
    }

    public final void addExtra(String key, Object value) {
        extras.put(key, value);
        if ("key_native_expire_time".equals(key) && value instanceof Long) {
            expireMillis = (Long) value;
        }
    }
}
