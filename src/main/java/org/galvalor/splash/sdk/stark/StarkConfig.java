/*
 * Lazily built singleton that reads splash and ad settings from the "splash.prop" property file.
 * Each getter passes the property value as the fallback to a remote provider lookup. Flag getters
 * compare the resulting int with 1. Time getters turn seconds or minutes into milliseconds for
 * StarkSplashManager.
 */
package org.galvalor.splash.sdk.stark;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * 开屏广告相关的配置
 */
public class StarkConfig extends PropertyConfig {
    Context context;
    DefaultConfigProvider remoteConfig;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile StarkConfig instance;

    private StarkConfig(Context context) {
        super(context, "splash.prop");
        // Holds the application context, so the long-lived singleton keeps no Activity alive.
        this.context = context.getApplicationContext();
        remoteConfig = new DefaultConfigProvider();
    }

    public static StarkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkConfig.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance. A context passed in later calls is ignored.
                if (instance == null) {
                    instance = new StarkConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 远程配置值为 1 时开启，prop 配置作为默认值
     */
    public final boolean isSplashEnabled() {
        int defaultValue = getInt("enable", 0);
        // Any value other than 1, such as 2 or -1, counts as disabled.
        return remoteConfig.getInt(context, "tHH08gd", defaultValue) == 1;
    }

    /**
     * 客户端广告开关
     */
    public final boolean isAdEnabled() {
        int defaultValue = getInt("ad.enable", 0);
        return remoteConfig.getInt(context, "2PRDLKt", defaultValue) == 1;
    }

    /**
     * 需要输出广告内容布局类型
     */
    public final boolean isAdLayoutType() {
        int defaultValue = getInt("ad.layout.type", 0);
        return remoteConfig.getInt(context, "0ar7ELp", defaultValue) == 1;
    }

    /**
     * 是否使用离线缓存的方式请求
     */
    public final boolean isRequestTypeEnabled() {
        int defaultValue = getInt("stark.request.type", 0);
        return remoteConfig.getInt(context, "cGUxP6H", defaultValue) == 1;
    }

    /**
     * 广告源请求超时
     */
    public final long getAdSourceTimeout() {
        long defaultValue = getLong("stark.ad.source.timeout.second", 30L);
        // Seconds to milliseconds: the default 30 gives 30000.
        return remoteConfig.getLong(context, "mGvn7Xc", defaultValue) * 1000L;
    }

    /**
     * 最长的等待时间
     */
    public final long getBestWaitingTime() {
        long defaultValue = getLong("stark.best.waiting.second", 5L);
        return remoteConfig.getLong(context, "JGYGjst", defaultValue) * 1000L;
    }

    /**
     * 开屏展示时长控制
     */
    public final long getSplashShowDuration() {
        float defaultValue = ((float) getFloat("splash.show.second", 1.5f));
        // Fractional seconds are kept until the final cast, so 1.5 becomes 1500 ms.
        return (long) ((float) remoteConfig.getDouble(context, "VPblxZs", defaultValue) * 1000f);
    }

    /**
     * 开屏广告展示间隔。毫秒
     */
    public final long getIntervalMillis() {
        long defaultValue = getLong("interval.m", 180L);
        // Minutes to milliseconds: the default 180 gives 180 * 60 * 1000 = 10,800,000 ms, which is
        // three hours.
        return remoteConfig.getLong(context, "HaWkUXv", defaultValue) * 60 * 1000L;
    }

    final String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        // TextUtils.isEmpty treats both a missing (null) and an empty property as absent.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }
    public final long getCountdownDuration() {
        float defaultValue = getFloat("splash.countdown.duration.second", 4f);
        float v = (float) remoteConfig.getDouble(context, "gHMa0nh", defaultValue);
        if (v < 0) {
            v = 4;
        }
        // Returns whole seconds, not milliseconds. A negative value falls back to 4, and any
        // fraction is dropped, so 2.7 gives 2.
        return (long) v;
    }
}
