package org.galvalor.sdk.fragment.item;

import org.galvalor.sdk.adview.ItemType;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * An ad row of the locker feed; layoutType is the place the ad was loaded for, which keys its
 * click strategy.
 */
public final class AdItemType implements ItemType {
    private final int type;
    public final NativeAd nativeAd;
    public final int layoutType;

    public AdItemType(int type, NativeAd nativeAd, int layoutType) {
        this.type = type;
        this.nativeAd = nativeAd;
        this.layoutType = layoutType;
    }

    @Override
    public int getType() {
        return type;
    }
}
