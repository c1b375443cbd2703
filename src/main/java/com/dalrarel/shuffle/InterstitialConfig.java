/*
 * Process-wide settings from shuffle_inters.prop plus a weighted coin flip between two comb ad
 * sources. The weight comes from the property file, may be overridden by DefaultConfigProvider
 * under its own key, and falls back to 0.5 when out of range.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

public class InterstitialConfig extends PropertyConfig {
  private static volatile InterstitialConfig instance;
  Context context;
  DefaultConfigProvider probabilityReader;

  private InterstitialConfig(Context context) {
    super(context, "shuffle_inters.prop");
    this.context = context;
    probabilityReader = new DefaultConfigProvider();
  }

  public static InterstitialConfig getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialConfig.class) {
        if (instance == null) {
          instance = new InterstitialConfig(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public final int chooseCombSource() {
    double defaultProb = getFloat("shuffle.ad.comb.prob", 0.5F);
    defaultProb = probabilityReader.getDouble(context, "yoHxTU", defaultProb);

    double probability;
    // A value outside 0 to 1, such as 1.4 or -0.2, is replaced by 0.5 rather than clamped.
    if (defaultProb < 0.0 || defaultProb > 1.0) {
      probability = 0.5;
    } else {
      probability = defaultProb;
    }

    double random = Math.random();

    // Returns 1 with the chosen probability: 0.3 yields 1 on about three calls in ten, 0 never
    // does and 1 always does.
    return random < probability ? 1 : 0;
  }
}
