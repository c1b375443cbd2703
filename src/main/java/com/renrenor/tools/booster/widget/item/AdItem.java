/*
 * Native ad row data whose public fields are filled by the caller; type code 4 makes
 * ViewHolderFactory build a NativeAdViewHolder for it.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

import org.galvalor.stark.nativeads.NativeAd;

public final class AdItem extends BaseItem {
    public String title = null, packageName = null, appName = null, actionText = null, summary = null;
    public int iconRes4 = 0, count = 0, adPosition = -1;
    public OnClickListener clickListener = null, closeListener = null;
    public NativeAd ad = null;

    public AdItem() {
    }

    @Override
    public final int getType() {
        return 4;
    }
}
