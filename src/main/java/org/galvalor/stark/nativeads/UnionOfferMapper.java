/*
 * Builds a UnionOffer from a native ad's union_* extras when its platform is one of the five
 * offer-style platforms listed below. For any other platform, offer stays null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import com.tools.g3.UnionOffer;

import java.util.Map;

public final class UnionOfferMapper {
    public Context context;
    public UnionOffer offer;

    public UnionOfferMapper(Context context, BaseNativeAd baseNativeAd) {
        this.context = context;
        AdPlatform adPlatform = baseNativeAd.platform;
        int i = (adPlatform == AdPlatform.UNION_OFFER || adPlatform == AdPlatform.FAMILY_APP_RECOMMEND || adPlatform == AdPlatform.FAMILY_APP_UNION || adPlatform == AdPlatform.UNION_RECOMMEND_NATIVE || adPlatform == AdPlatform.ATHENE_OFFER) ? 1 : 0;
        if (i != 0) {
            this.offer = new UnionOffer();
            Map<String, Object> extras = baseNativeAd.getExtras();
            String packageName = (String) extras.get("union_package_name");
            String impressionUrl = (String) extras.get("union_impression_url");
            String clickUrl = (String) extras.get("union_click_url");
            this.offer.packageName = packageName;
            this.offer.impressionUrl = impressionUrl;
            this.offer.clickUrl = clickUrl;
            // Expiry is fixed at 60 seconds whatever the extras say.
            this.offer.expireMillis = 60000L;
        }
    }
}
