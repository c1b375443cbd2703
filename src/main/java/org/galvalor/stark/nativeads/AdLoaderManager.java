/*
 * Chooses and starts a native ad loader for one NativeAdBundle and keeps weak references to each
 * loader it starts. The bundle's config picks the loader type. When the bundle asks for an
 * external AdLoader, load first waits for placement text from the loader configured in
 * StarkHolder, runs PlacementParser on it, and only then creates the loader. The current
 * NativeLoadListener is pushed to each live loader, and destroy cancels the live ones and drops
 * the list.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.d.AdLoader;
import org.galvalor.stark.config.StarkHolder;
import org.galvalor.stark.d.PlacementParser;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AdLoaderManager {
    NativeAdBundle bundle;
    private Context context = null;
    private NativeLoadListener listener;
    /**
     * Weak references let a loader be collected once nothing else holds it. Cleared entries are
     * skipped in every loop but stay in the list until destroy clears it.
     */
    private List<WeakReference<CustomEventAdapter>> loaders = null;
    private boolean useAdapter = false;
    private boolean useCustomLoader = false;

    public AdLoaderManager(Context context, NativeAdBundle nativeAdBundle) {
        this.context = context;
        this.bundle = nativeAdBundle;
        this.loaders = new ArrayList();
        this.useCustomLoader = this.bundle.config.config.builder.offlineCache;
        this.useAdapter = nativeAdBundle.config.config.builder.allowStale && !nativeAdBundle.config.adGroups.isEmpty();
    }

    final void createLoader() {
        // AdapterLoader is chosen when allowStale is set and at least one ad group exists.
        // Otherwise offlineCache picks CustomLoader, and SingleAdLoader is the fallback.
        CustomEventAdapter adapterLoader = this.useAdapter ? new AdapterLoader(this.context, this.bundle) : this.useCustomLoader ? new CustomLoader(this.context, this.bundle) : new SingleAdLoader(this.context, this.bundle);
        this.loaders.add(new WeakReference(adapterLoader));
        // The new loader gets the listener held at this moment; a later setListener call reaches
        // it through the weak list.
        adapterLoader.setListener(this.listener);
        adapterLoader.load();
    }

    public final void setListener(NativeLoadListener nativeLoadListener) {
        this.listener = nativeLoadListener;
        if (this.loaders != null && !this.loaders.isEmpty()) {
            int size = this.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) this.loaders.get(i);
                if (!(weakReference == null || weakReference.get() == null)) {
                    ((CustomEventAdapter) weakReference.get()).setListener(nativeLoadListener);
                }
            }
        }
    }

    public final boolean isLoading() {
        if (this.loaders != null && !this.loaders.isEmpty()) {
            int size = this.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) this.loaders.get(i);
                // Returns true as soon as one live loader reports isReady; for SingleAdLoader this
                // means a waterfall is in flight.
                if (weakReference != null && weakReference.get() != null && ((CustomEventAdapter) weakReference.get()).isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void load() {
        if (this.bundle.config.useAdLoader) {
            // With no StarkHolder config or no configured loader, nothing is created and no
            // listener is told anything.
            if (!(StarkHolder.config == null || StarkHolder.config.settings.loader == null)) {
                final AdLoaderManager adLoaderManager = this;
                StarkHolder.config.settings.loader.loadAds(this.bundle, new AdLoader.ResultCallback() {
                    @Override
                    public final void onResult(String str) {
                        // The loader is created only after parseAndLoad has run on the bundle's
                        // config with the returned string and its timeout.
                        PlacementParser.parseAndLoad(adLoaderManager.bundle.config, str, adLoaderManager.bundle.config.timeoutMillis);
                        adLoaderManager.createLoader();
                    }
                });
            }
        } else {
            createLoader();
        }
    }

    /**
     * Cancels every live loader and forgets them.
     */
    public final void destroy() {
        if (this.loaders != null && !this.loaders.isEmpty()) {
            int size = this.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) this.loaders.get(i);
                if (weakReference != null && weakReference.get() != null) {
                    ((CustomEventAdapter) weakReference.get()).destroy();
                }
            }
        }
        // After destroy the listener is null, so a loader created by a later load gets no listener
        // until setListener is called again.
        this.loaders.clear();
        this.listener = null;
    }
}
