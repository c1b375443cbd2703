/*
 * Small inline ad row data without field initializers, so strings and listeners start null and
 * ints zero; type code 43 maps to InnerAdCardHolder.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public final class SmallInnerAdItem extends BaseItem {
    public String title, packageName, appName, actionText, summary;
    public int iconRes3, count;
    public OnClickListener clickListener, closeListener;

    public SmallInnerAdItem() {
    }

    @Override
    public final int getType() {
        return 43;
    }
}
