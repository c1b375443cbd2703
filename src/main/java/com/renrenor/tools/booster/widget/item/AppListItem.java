/*
 * List row carrying strings, a bind listener and a loaded flag; type code 32 maps to
 * AppLockCardHolder.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

import java.util.List;

public final class AppListItem extends BaseItem {
    public List<String> items;
    public ItemListener listener;
    public boolean loaded;

    @Override
    public final int getType() {
        return 32;
    }
}
