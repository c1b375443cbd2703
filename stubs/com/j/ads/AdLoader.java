// Stand-in for the maker's numbered-placement ad library: a load fills the placement's request with a plain ad built from the request (as PlainNetworkAdapter does), and keeps it until polled.
package com.j.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.ads.AdListener;

import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.AdResult;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.adapter.PlainNetworkAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLoader {

    public final Context context;
    public final int placementId;
    private final List<AdListener> listeners = new ArrayList<>();
    private final List<NativeAd> ads = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdLoader(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public synchronized void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Answers on the main thread, as a network would: a plain ad for this placement when none is
     * held (or when forced), then every listener hears that the placement has an ad.
     */
    public void load(Object params, final boolean force) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<AdListener> current;
                synchronized (AdLoader.this) {
                    if (force || ads.isEmpty()) {
                        AdResult request = new AdResult();
                        request.adUnitId = String.valueOf(placementId);
                        request.placementId = request.adUnitId;
                        // an hour, the stark SDK's default expiry
                        request.expireTime = 3600000L;
                        ads.add(new NativeAd(context, request.adUnitId, new PlainNetworkAdapter.PlainAd(
                                context, AdPlatform.UNKNOWN, request, Collections.<String, Object>emptyMap())));
                    }
                    current = new ArrayList<>(listeners);
                }
                for (AdListener listener : current) {
                    listener.onAdResult(true);
                    listener.onAdFinished(true);
                }
            }
        });
    }

    /**
     * Hands out the ads loaded so far and forgets them.
     */
    public synchronized List<NativeAd> pollAds() {
        List<NativeAd> result = new ArrayList<>(ads);
        ads.clear();
        return result;
    }
}
