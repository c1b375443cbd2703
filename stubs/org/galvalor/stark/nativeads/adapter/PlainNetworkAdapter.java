// Stand-in for the native ad networks and their adapters (Facebook Audience Network, AdMob native, union offers, myTarget, AppLovin, Athene, PubNative, MoPub, BAT): fills each request with a plain ad built from the request, without network access.
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.Map;

import org.galvalor.stark.nativeads.AdImage;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.AdRequestCallbacks;
import org.galvalor.stark.nativeads.AdResult;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.reporting.AdEventReporter;

public final class PlainNetworkAdapter extends AdRequestCallbacks {

    private final AdPlatform platform;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlainNetworkAdapter(AdPlatform platform) {
        this.platform = platform;
    }

    @Override
    protected AdRequestCallbacks loadAd(final Context context, final AdLoadListener loadListener, final Map<String, Object> localExtras) {
        final AdResult request = (AdResult) localExtras.get("request_paramters");
        if (request == null) {
            loadListener.onAdFailed(ErrorCode.UNSPECIFIED);
            return this;
        }
        final Context appContext = context.getApplicationContext();
        AdEventReporter.report(appContext, request, platform.networkName);
        // Answered on the main thread, as a network's callback would be.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlainAd ad = new PlainAd(appContext, platform, request, localExtras);
                AdEventReporter.report(appContext, request, platform.networkName, 1, ErrorCode.RESULT_0K, null);
                loadListener.onAdLoaded(Collections.singletonList(ad));
            }
        });
        return this;
    }

    @Override
    protected boolean isSdkAvailable() {
        return true;
    }

    /**
     * A plain ad: texts naming the network and placement, a solid icon and cover image.
     */
    public static final class PlainAd extends BaseNativeAd {
        private final Context context;
        private boolean impressionReported;

        public PlainAd(Context context, AdPlatform platform, AdResult request, Map<String, Object> extras) {
            this.context = context;
            Object placement = request.placementId != null ? request.placementId : extras.get("union_entry_id");
            this.platform = platform;
            this.network = platform.networkName;
            this.adUnitId = request.adUnitId;
            this.requestParams = request;
            this.title = platform.networkName + " ad " + placement;
            this.body = "Plain " + platform.networkName + " ad for " + request.adUnitId;
            this.advertiser = platform.networkName;
            this.callToAction = "Open " + platform.networkName;
            this.loadTimeMillis = System.currentTimeMillis();
            Object expire = extras.get("key_native_expire_time");
            this.validityMillis = expire instanceof Long ? (Long) expire : request.expireTime;
            String base = "plain://" + platform.key + "/" + placement;
            this.icon = new AdImage(base + "/icon", solid(context, 64, 64));
            this.coverImage = new AdImage(base + "/cover", solid(context, 320, 180));
        }

        private static BitmapDrawable solid(Context context, int width, int height) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x3f, 0x51, 0xb5));
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        @Override
        public void bind(NativeViewHolder holder) {
            if (!impressionReported) {
                impressionReported = true;
                AdEventReporter.report(context, requestParams, title, network);
            }
        }

        @Override
        public void bindWithViews(NativeViewHolder holder, java.util.List<View> clickableViews) {
            bind(holder);
        }

        @Override
        public void onClicked() {
            AdEventReporter.reportClick(context, requestParams, title, network);
        }
    }
}
