/*
 * Does two separate jobs. The constructor turns an ATHENE_OFFER native ad's extras into an
 * AtheneOffer. loadAdapter creates and starts the platform adapter for one placement. Before that,
 * loadAdapter applies a rate rule from CacheManager: if the ad unit has a reporter with minCount
 * above 1 and a positive expireMillis, and this placement was last loaded within expireMillis, the
 * request fails at once. Every failure path reports NATIVE_ADAPTER_NOT_FOUND through the listener
 * and returns null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.tools.athene.AtheneOffer;

import org.galvalor.stark.cache.CacheManager;
import org.galvalor.stark.core.util.NetworkUtils;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.adapter.AdapterFactory;

import java.util.Map;

public final class AtheneOfferLoader {
    public Context context;
    public AtheneOffer offer;

    public AtheneOfferLoader(Context context, BaseNativeAd baseNativeAd) {
        this.context = context;
        // For any other platform, offer stays null.
        if (baseNativeAd.platform == AdPlatform.ATHENE_OFFER) {
            this.offer = new AtheneOffer();
            Map<String, Object> extras = baseNativeAd.getExtras();
            String packageName = (String) extras.get("athene_package_name");
            String str = (String) extras.get("athene_content_type");
            String str2 = (String) extras.get("athene_ad_id");
            String str3 = (String) extras.get("athene_click_url");
            String sourceType = (String) extras.get("athene_sourceType");
            extras.get("athene_download_url");
            String str5 = (String) extras.get("athene_ad_description");
            String str6 = (String) extras.get("athene_ad_tags");
            String str7 = (String) extras.get("athene_clickTracking");
            String str8 = (String) extras.get("athene_impression_url");
            String[] strArr = (String[]) extras.get("athene_impression_url_array");
            String[] strArr2 = (String[]) extras.get("athene_clickTracking_array");
            // The content type defaults to 0 when the extra is not an integer.
            // Integer.valueOf(null) also throws NumberFormatException, so a missing value ends up
            // 0 as well.
            Integer valueOf = Integer.valueOf(0);
            try {
                valueOf = Integer.valueOf(str);
            } catch (NumberFormatException e) {
            }
            this.offer.packageName = packageName;
            this.offer.adId = str2;
            this.offer.clickUrl = str3;
            this.offer.contentType = valueOf;
            this.offer.impressionUrl = str8;
            // Expiry is fixed at 45 seconds whatever the extras say.
            this.offer.expireMillis = 45000L;
            this.offer.impressionUrls = strArr;
            valueOf = Integer.valueOf(0);
            try {
                valueOf = Integer.valueOf(sourceType);
            } catch (NumberFormatException e2) {
            }
            this.offer.sourceType = valueOf;
            this.offer.clickTrackingUrls = strArr2;
            this.offer.clickTracking = str7;
            this.offer.description = str5;
            // Tags are a comma-separated list, so "game,puzzle" becomes two tags. An empty or
            // missing string leaves tags unset.
            if (!TextUtils.isEmpty(str6)) {
                String[] split = str6.split(",");
                if (split != null && split.length > 0) {
                    this.offer.tags = split;
                }
            }
        }
    }

    public static AdRequestCallbacks loadAdapter(Context context, AdPlacement adPlacement, AdRequestCallbacks.AdLoadListener adLoadListener) {
        String str = "";
        if (adPlacement != null && adPlacement.platform != null) {
            Object obj = adPlacement.extras.get("ad_unit_id");
            if (obj != null) {
                CacheManager instance = CacheManager.getInstance();
                String str2 = (String) obj;
                AdEventReporter adEventReporter = (AdEventReporter) instance.placements.get(str2);
                int i2;
                // A placement loaded again within its interval is refused
                if (adEventReporter != null && adEventReporter.minCount > 1 && adEventReporter.expireMillis > 0L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    int key = NetworkUtils.getKey(adPlacement);
                    Long l = (Long) instance.lastLoadTimes.get(key);
                    // The load is refused (0) only when a last load time exists, lies strictly in
                    // the past and is within expireMillis. For example, last load 1000, now 4000
                    // and expireMillis 5000 give a gap of 3000, so the load is refused.
                    i2 = l != null && currentTimeMillis > l.longValue() && currentTimeMillis - l.longValue() <= adEventReporter.expireMillis ? 0
                            : 1;
                } else {
                    i2 = 1;
                }
                if (i2 == 0) {
                    // A rate-limited placement is reported with the same code as a missing
                    // adapter.
                    adLoadListener.onAdFailed(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    return null;
                }
            }
            str = adPlacement.platform.adapterName;
        }
        AdRequestCallbacks customEventAdapter;
        try {
            customEventAdapter = AdapterFactory.create(str);
        } catch (Exception e) {
            adLoadListener.onAdFailed(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return null;
        }
        try {
            if (customEventAdapter != null && customEventAdapter.isAvailable()) {
                // On success the adapter's own AdRequestCallbacks is returned, and from then on
                // the adapter drives the listener.
                return customEventAdapter.load(context, adLoadListener, adPlacement.extras);
            }
            adLoadListener.onAdFailed(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        } catch (Exception e2) {
            adLoadListener.onAdFailed(ErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        }
        return null;
    }
}
