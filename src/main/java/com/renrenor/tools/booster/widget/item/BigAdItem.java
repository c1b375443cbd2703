/*
 * Large native ad row data; type code 54 makes ViewHolderFactory build a BigAdViewHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

import org.galvalor.stark.nativeads.NativeAd;

public final class BigAdItem extends BaseItem {
    public String title, summary;
    public boolean expanded;
    public NativeAd ad;
    public int count;

    public OnClickListener clickListener = null;

    public BigAdItem() {
    }

    @Override
    public final int getType() {
        return 54;
    }

    /**
     * Reports invisible whatever the inherited visible field holds.
     */
    @Override
    public final boolean isVisible() {
        return false;
    }
}
