package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.AdRequestCallbacks;

/**
 * Creates a network's adapter by its AdPlatform.adapterName; a network whose adapter is not in
 * the app throws.
 */
public final class AdapterFactory {

    public static AdRequestCallbacks create(String adapterName) {
        if ("AdmobBanner".equals(adapterName)) {
            return new AdmobBanner();
        }
        throw new IllegalArgumentException("No adapter " + adapterName);
    }
}
