/*
 * Builds cache settings for native ad requests. CacheConfigBuilder holds the flags, a one-hour
 * default expiry, a five-second timeout and per-platform expiry times, and build() wraps the
 * builder in a CacheConfig without copying it. Per-platform expiries come either from setExpiry or
 * from parseExpiryConfig, which turns a short text spec into millisecond values keyed by
 * AdPlatform.key.
 */
package org.galvalor.stark.nativeads;

import android.text.TextUtils;

import java.util.HashMap;

public final class CacheConfig {

    /**
     * This is the builder object itself, so changes made to it after build() are seen through this
     * config.
     */
    public CacheConfigBuilder builder;

    CacheConfig(CacheConfigBuilder builder) {
        this.builder = builder;
    }

    public static final class CacheConfigBuilder {

        public boolean memoryCache = false;
        public boolean offlineCache = false;
        public boolean preload = false;
        public long defaultExpiryMillis = 3600000L;
        public long timeoutMillis = 5000L;
        public boolean forceRefresh = false;

        /**
         * NativeAdLoader2 reads cacheEnabled as its force-match-category flag and maxRetries as
         * its recommendation category id, and forwards both in each placement request.
         */
        public boolean cacheEnabled = false;
        public boolean allowStale = false;
        int maxRetries;
        boolean checkEnabled = true;
        private boolean active = true;
        private String source = null;
        /**
         * Maps an AdPlatform key to an expiry in milliseconds; setExpiry and parseExpiryConfig
         * both write here, and a later value for the same key replaces the earlier one.
         */
        HashMap<String, Long> expiryByPlatform = new HashMap<>();
        HashMap<String, Long> expiryByAd = new HashMap<>();

        public final CacheConfig build() {
            return new CacheConfig(this);
        }

        public final CacheConfigBuilder setExpiry(AdPlatform platform, long expiryMillis) {
            expiryByPlatform.put(platform.key, expiryMillis);
            return this;
        }

        /**
         * 解析以逗号分隔的 "平台:分钟" 过期时间配置
         */
        public final CacheConfigBuilder parseExpiryConfig(String expiryConfig) {
            // Each comma-separated entry must split into exactly two parts on ':'; the name is
            // lower-cased and trimmed, the value trimmed, and empty, malformed or unknown entries
            // are skipped without error.
            HashMap<String, Long> expiryMap = this.expiryByPlatform;
            if (!TextUtils.isEmpty(expiryConfig) && expiryMap != null) {
                String[] entries = expiryConfig.split(",");
                if (entries != null && entries.length > 0) {
                    for (String entry : entries) {
                        if (TextUtils.isEmpty(entry)) {
                            continue;
                        }
                        String[] pair = entry.split(":");
                        if (pair == null || pair.length != 2) {
                            continue;
                        }
                        String name = pair[0];
                        String value = pair[1];
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        String platform = name.toLowerCase().trim();
                        String minutesText = value.trim();
                        // A value that does not parse as a long, such as "ten", falls back to 60
                        // minutes.
                        long minutes = 60L;
                        try {
                            minutes = Long.valueOf(minutesText);
                        } catch (Exception e) {
                            // 解析失败时使用默认值
                        }
                        // Minutes become milliseconds; for "an:30, ab:15" this stores 1800000
                        // under FACEBOOK_NATIVE and 900000 under ADMOB_NATIVE.
                        long expiry = minutes * 60000L;
                        // Several short names can map to one platform, so "un", "unc" and "unr"
                        // all set UNION_OFFER; when a platform appears twice, the later entry
                        // wins.
                        if ("an".equals(platform)) {
                            expiryMap.put(AdPlatform.FACEBOOK_NATIVE.key, expiry);
                        } else if ("ab".equals(platform) || "abc".equals(platform) || "aba".equals(platform)) {
                            expiryMap.put(AdPlatform.ADMOB_NATIVE.key, expiry);
                        } else if ("un".equals(platform) || "unc".equals(platform) || "unr".equals(platform)) {
                            expiryMap.put(AdPlatform.UNION_OFFER.key, expiry);
                        } else if ("ta".equals(platform)) {
                            expiryMap.put(AdPlatform.MY_TARGET_NATIVE.key, expiry);
                        } else if ("al".equals(platform)) {
                            expiryMap.put(AdPlatform.APP_LOVIN_NATIVE.key, expiry);
                        } else if ("ath".equals(platform)) {
                            expiryMap.put(AdPlatform.ATHENE_OFFER.key, expiry);
                        } else if ("pu".equals(platform)) {
                            expiryMap.put(AdPlatform.PUB_NATIVE.key, expiry);
                        } else if ("mp".equals(platform)) {
                            expiryMap.put(AdPlatform.MOPUB_NATIVE.key, expiry);
                        } else if ("bat".equals(platform)) {
                            expiryMap.put(AdPlatform.BAT_NATIVE.key, expiry);
                        } else if ("abn".equals(platform)) {
                            expiryMap.put(AdPlatform.ADMOB_BANNER.key, expiry);
                        }
                    }
                }
            }
            return this;
        }

        private long maxWaitMillis = 5000L;
    }
}
