/*
 * List row that carries a native ad and reports view type 4.
 */
package org.lormetor.notify.clean.items;

import org.galvalor.stark.nativeads.NativeAd;

public final class AdItem implements CleanListItem {
    public NativeAd nativeAd;

    @Override
    public final int getViewType() {
        return 4;
    }
}
