/*
 * Card data with title texts, a checked flag and a bind listener; type code 52 maps to
 * SmartLockerHolder.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

public final class CardItem extends BaseItem {
    public CharSequence title, subtitle, description;
    public ItemListener listener;
    public boolean checked;

    @Override
    public final int getType() {
        return 52;
    }
}
