/*
 * Permission prompt row with title, time, expanded flag and listener; type code 42 maps to
 * PermissionGuideHolder.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;

public final class JunkPermissionItem extends BaseItem {
    public CharSequence title;
    public long time;
    public boolean expanded;
    public ItemListener action;

    @Override
    public final int getType() {
        return 42;
    }
}
