/*
 * Row holding a title, a list of strings and a listener; type code 33 maps to
 * PermissionGuideViewHolder, not the PermissionGuideHolder used for type 42.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

import java.util.List;

public final class PermissionGuideItem extends BaseItem {
    public CharSequence title;
    public List<String> items;
    public ItemListener action;

    public PermissionGuideItem() {
    }

    @Override
    public final int getType() {
        return 33;
    }
}
