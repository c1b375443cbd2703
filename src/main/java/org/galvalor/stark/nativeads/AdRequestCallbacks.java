package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Base of the network adapters: one adapter loads one placement's ads from its network.
 */
public abstract class AdRequestCallbacks {

    protected abstract AdRequestCallbacks loadAd(Context context, AdLoadListener loadListener, Map<String, Object> localExtras);

    /**
     * Whether the network's SDK is in the app.
     */
    protected abstract boolean isSdkAvailable();

    public final boolean isAvailable() {
        return isSdkAvailable();
    }

    public final AdRequestCallbacks load(Context context, AdLoadListener loadListener, Map<String, Object> localExtras) {
        return loadAd(context, loadListener, localExtras);
    }

    public interface AdLoadListener {
        void onAdLoaded(List<? extends AdItem> ads);

        void onAdFailed(ErrorCode errorCode);
    }
}
