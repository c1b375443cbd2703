/*
 * List row holding a native ad for the ad placement slot, view type 2.
 */
package org.lormetor.notify.clean.items;

import org.galvalor.stark.nativeads.NativeAd;

public final class AdPlacementItem implements CleanListItem {
    public NativeAd nativeAd;

    @Override
    public final int getViewType() {
        return 2;
    }
}
