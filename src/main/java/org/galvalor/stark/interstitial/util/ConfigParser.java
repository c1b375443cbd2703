/*
 * Turns a comma-separated list of label:minutes pairs into per-platform timeouts in milliseconds,
 * written into the caller's map.
 */
package org.galvalor.stark.interstitial.util;

import android.text.TextUtils;

import java.util.HashMap;

import org.galvalor.stark.interstitial.AdPlatform;

public final class ConfigParser {

    /**
     * A null map or an empty config does nothing. Items without exactly one colon, or with an
     * empty side, are skipped, and labels other than an and ab are ignored. A later pair for the
     * same label overwrites an earlier one.
     */
    public static void parseTimeouts(HashMap<String, Long> ret, String config) {
        if (!TextUtils.isEmpty(config) && ret != null) {
            String[] items = config.split(",");
            if (items != null && items.length > 0) {
                for (String item : items) {

                    if (!TextUtils.isEmpty(item)) {
                        String[] single = item.split(":");
                        if (single != null && single.length == 2) {
                            String label = single[0];
                            String valueStr = single[1];

                            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(valueStr)) {

                                String realLabel = label.toLowerCase().trim();
                                String realValue = valueStr.trim();

                                // An unparsable number falls back to 60 minutes. " AB : x" trims
                                // to label ab and value x, which fails to parse and gives
                                // 60*60*1000 = 3,600,000 ms; "an:30" gives 1,800,000 ms.
                                long value = 60;
                                try {
                                    value = Long.valueOf(realValue);
                                } catch (Exception ignored) {
                                }

                                long realTimeout = value * 60 * 1000;
                                if ("an".equals(realLabel)) {
                                    ret.put(AdPlatform.FACEBOOK_INTERSTITIAL.key, realTimeout);
                                } else if ("ab".equals(realLabel)) {
                                    ret.put(AdPlatform.ADMOB_INTERSTITIAL.key, realTimeout);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
