/*
 * Asks a fallback ad loader for the placement's queued native ads and wraps just the first one in
 * a single big ad card, or returns an empty list when no loader or no ads come back.
 */
package com.renrenor.tools.booster.widget.cards;

import android.content.Context;

import com.j.ads.AdFactory;
import com.j.ads.AdLoader;
import com.renrenor.tools.booster.widget.item.BigAdItem;

import org.galvalor.stark.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdCardLoader {

    /**
     * 获取native广告卡片
     */
    public static List<BigAdItem> loadAdCards(Context context, int numberToGet, int placementId) {
        List<BigAdItem> result = new ArrayList<BigAdItem>();
        AdLoader adLoader = AdFactory.createFallbackAd(context, placementId);
        List<NativeAd> nativeAds = adLoader != null ? adLoader.pollAds() : null;
        if (nativeAds != null && !nativeAds.isEmpty()) {
            BigAdItem item = new BigAdItem();
            item.ad = nativeAds.get(0);
            // count carries the requested number into the card even though only one ad is placed
            // in it.
            item.count = numberToGet;

            result.add(item);
        }

        return result;
    }
}
