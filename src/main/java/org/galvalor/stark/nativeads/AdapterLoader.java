package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Loader of a unit whose placements come in "||" groups: the groups are tried in order, the
 * placements of each one by one, until an ad loads.
 */
final class AdapterLoader extends CustomEventAdapter {
    private final Context context;
    private final NativeAdBundle bundle;
    private int groupIndex;
    private SingleAdLoader current;
    private boolean cancelled;

    AdapterLoader(Context context, NativeAdBundle nativeAdBundle) {
        this.context = context.getApplicationContext();
        this.bundle = nativeAdBundle;
    }

    /**
     * Starts the request, like SingleAdLoader.load().
     */
    @Override
    public final void load() {
        cancelled = false;
        groupIndex = 0;
        loadGroup();
    }

    private void loadGroup() {
        ArrayList<AdPlacement> group = bundle.config.adGroups.get(groupIndex);
        NativeAdBundle.Builder groupBuilder = new NativeAdBundle.Builder(bundle.config.adUnitId);
        groupBuilder.config = bundle.config.config;
        groupBuilder.timeoutMillis = bundle.config.timeoutMillis;
        groupBuilder.ads = group;
        current = new SingleAdLoader(context, groupBuilder.build());
        current.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                if (!cancelled && listener != null) {
                    listener.onAdLoaded(nativeAd);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                if (cancelled) {
                    return;
                }
                if (groupIndex < bundle.config.adGroups.size() - 1) {
                    groupIndex++;
                    loadGroup();
                } else if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
            }
        });
        current.load();
    }

    /**
     * Cancels the request, like SingleAdLoader.destroy().
     */
    @Override
    public final void destroy() {
        cancelled = true;
        if (current != null) {
            current.destroy();
        }
    }

    @Override
    public final boolean isReady() {
        return current != null && current.isReady();
    }
}
