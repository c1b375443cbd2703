/*
 * Card data whose view type is set per instance, so one class can feed several card layouts in
 * ViewHolderFactory.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

public final class TypedItem extends BaseItem {
    public CharSequence summary;
    public String actionText, title;
    public boolean expanded, dismissible;

    public int iconRes2, progress, max, width, height, gravity, margin;
    public ItemListener listener;

    private int viewType = 18;

    /**
     * The argument replaces the initial 18. Types 18 and 34 to 39 all get BoostCard4Holder; any
     * other value needs its own factory cases, or createViewHolder returns null.
     */
    public TypedItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getType() {
        return viewType;
    }

}
