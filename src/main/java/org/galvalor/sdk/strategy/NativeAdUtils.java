/*
 * Static helpers that map an AdPlatform to a short text code, using the mediated platform for
 * MOPUB_NATIVE ads. They also check a code against a comma-separated block list held by
 * ImpressionTracker and parse key:count lists into maps. isNotBlocked builds on getShortCode,
 * while getAltCode gives a second set of codes for mostly the same platforms.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.sdk.impression.ImpressionTracker;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.NativeAd;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdUtils {
    /**
     * Short code of the ad platform; for MoPub the mediated platform decides the code.
     */
    public static String getShortCode(AdPlatform adP, NativeAd nAd) {
        // The four union-style platforms share "un". UNKNOWN gives the empty string, while
        // platforms with no case give "ukn".
        switch (adP) {
            case UNION_RECOMMEND_NATIVE:
            case UNION_OFFER:
            case FAMILY_APP_UNION:
            case FAMILY_APP_RECOMMEND:
                return "un";
            case MOPUB_NATIVE:
                // Without the ad object the mediated platform cannot be read, so the plain "mp"
                // code is returned.
                if (nAd == null) {
                    return "mp";
                }
                AdPlatform mopubAdP = nAd.getMediatedAdPlatform();
                if (mopubAdP == AdPlatform.ADMOB_NATIVE) {
                    return "ad";
                } else if (mopubAdP == AdPlatform.FACEBOOK_NATIVE) {
                    return "fb";
                } else {
                    return "mp";
                }
            case FACEBOOK_NATIVE:
                return "fb";
            case ADMOB_NATIVE:
                return "ad";
            case UNKNOWN:
                return "";
            case MY_TARGET_NATIVE:
                return "my";
            case APP_LOVIN_NATIVE:
                return "al";
            case ATHENE_OFFER:
                return "ath";
            case BAT_NATIVE:
                return "bat";
            default:
                return "ukn";
        }
    }

    /**
     * Checks the platform's short code against the configured block list.
     */
    public static boolean isNotBlocked(Context context, AdPlatform adP, NativeAd nAd) {
        // A null context, a null platform or UNKNOWN counts as blocked, and the method returns
        // false.
        if (context == null || adP == null || adP == AdPlatform.UNKNOWN) {
            return false;
        }
        // The trailing comma makes the check match whole entries: a list "fb,mp," blocks
        // FACEBOOK_NATIVE through "fb,". Every list entry, including the last, needs its own
        // comma.
        String ad = getShortCode(adP, nAd) + ",";
        ImpressionTracker tracker = ImpressionTracker.getInstance(context);
        String blockList = tracker.getString("cg.asoe.blk.list");
        // The store value overrides the cg.asoe.blk.list property. A null result is treated as an
        // empty list, so nothing is blocked.
        String adsw = tracker.store.getString(tracker.context, "6HePUSy", blockList);
        return !(adsw == null ? "" : adsw).contains(ad);
    }

    /**
     * Union platforms map to "un", FACEBOOK_NATIVE to "an", ADMOB_NATIVE to "ab" and
     * MY_TARGET_NATIVE to "ta". FAMILY_APP_RECOMMEND, BAT_NATIVE, UNKNOWN and any other platform
     * without a case give null.
     */
    public static String getAltCode(AdPlatform adP, NativeAd nAd) {
        if (adP == AdPlatform.UNKNOWN) {
            return null;
        }
        switch (adP) {
            case UNION_RECOMMEND_NATIVE:
            case UNION_OFFER:
            case FAMILY_APP_UNION:
                return "un";
            case MOPUB_NATIVE:
                // Needs a non-null nAd for MOPUB_NATIVE, since getMediatedAdPlatform is called on
                // it directly.
                AdPlatform mopubAdP = nAd.getMediatedAdPlatform();
                if (mopubAdP == AdPlatform.FACEBOOK_NATIVE) {
                    return "an";
                } else if (mopubAdP == AdPlatform.ADMOB_NATIVE) {
                    return "ab";
                } else {
                    return "mp";
                }
            case FACEBOOK_NATIVE:
                return "an";
            case ADMOB_NATIVE:
                return "ab";
            case MY_TARGET_NATIVE:
                return "ta";
            case APP_LOVIN_NATIVE:
                return "al";
            case ATHENE_OFFER:
                return "ath";
            default:
                return null;
        }
    }

    /**
     * Parses comma-separated key:value pairs, so "fb:3,ad:x,bad" gives {fb=3, ad=-1}. A
     * non-numeric value becomes -1, and an entry without exactly one colon is skipped. A later
     * duplicate key overwrites an earlier one, and a null or empty input returns null.
     */
    public static Map parseCountMap(String str) {
        Map<String, Integer> countMap = null;
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            countMap = new HashMap<>();
            String[] entries = str.split(",");
            for (String entry : entries) {
                String[] kv = entry.split(":");
                if (kv.length == 2) {
                    int value = -1;
                    try {
                        value = Integer.parseInt(kv[1]);
                    } catch (Exception e) {
                        //Ignore
                    }
                    countMap.put(kv[0], value);
                }
            }
            return countMap;
        } catch (Exception e) {
            // If any other exception occurs, the entries collected so far are returned.
            return countMap;
        }
    }

}
