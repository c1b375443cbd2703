package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.AdRequestCallbacks;

/**
 * Creates a network's adapter by its AdPlatform.adapterName: AdmobBanner, or the plain stand-in of
 * the other networks; an unknown name throws.
 */
public final class AdapterFactory {

    public static AdRequestCallbacks create(String adapterName) {
        if ("AdmobBanner".equals(adapterName)) {
            return new AdmobBanner();
        }
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform != AdPlatform.UNKNOWN && platform.adapterName.equals(adapterName)) {
                return new PlainNetworkAdapter(platform);
            }
        }
        throw new IllegalArgumentException("No adapter " + adapterName);
    }
}
