/*
 * Feature row data with texts, an icon resource and click and close handlers; type code 10 maps to
 * ActionCardViewHolder. enabled2 is separate from the inherited enabled flag that isEnabled reads.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class FeatureItem extends BaseItem {
    public String title = null, summary = null, actionText = null;
    public int iconRes6 = 0;
    public OnClickListener clickListener = null, closeListener = null;
    public boolean enabled2 = true;

    public FeatureItem() {
    }

    @Override
    public final int getType() {
        return 10;
    }
}
