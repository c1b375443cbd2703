/*
 * Process-wide settings from shuffle.prop, created lazily with double-checked locking on the
 * application context. Its public context and DefaultConfigProvider let callers such as
 * NativeAdManager override file defaults by key.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * 从shuffle.prop获取自定义的配置项
 */
public class ShuffleConfig extends PropertyConfig {
  /**
   * volatile so other threads see a fully built instance after the unlocked null check.
   */
  private static volatile ShuffleConfig instance;
  public Context context;
  public DefaultConfigProvider propertyReader;

  private ShuffleConfig(Context context2) {
    super(context2, "shuffle.prop");
    context = context2.getApplicationContext();
    propertyReader = new DefaultConfigProvider();
  }

  public static ShuffleConfig getInstance(Context context) {
    if (instance == null) {
      synchronized (ShuffleConfig.class) {
        if (instance == null) {
          instance = new ShuffleConfig(context.getApplicationContext());
        }
      }
    }
    return instance;
  }
}
