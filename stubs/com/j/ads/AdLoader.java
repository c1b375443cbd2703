// Stand-in for the maker's numbered-placement ad library: keeps a placement's listeners and ads; no ad network fills it, so a load finishes with no ad.
package com.j.ads;

import android.content.Context;

import com.lib.ads.AdListener;

import org.galvalor.stark.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    public final Context context;
    public final int placementId;
    private final List<AdListener> listeners = new ArrayList<>();
    private final List<NativeAd> ads = new ArrayList<>();

    AdLoader(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public synchronized void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void load(Object params, boolean force) {
        List<AdListener> current;
        boolean hasAd;
        synchronized (this) {
            current = new ArrayList<>(listeners);
            hasAd = !ads.isEmpty();
        }
        for (AdListener listener : current) {
            listener.onAdResult(hasAd);
            listener.onAdFinished(hasAd);
        }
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
