/*
 * Common base for list items, holding a default drawable resource and the visible and enabled
 * flags behind isVisible and isEnabled.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.R;

public abstract class BaseItem implements Item {
    public int iconRes = R.drawable.selector_recycler_item_bg;
    public boolean visible = true;
    public boolean enabled = true;

    /**
     * Subclasses may override this: several return a constant false, and CacheItem returns true
     * whatever the visible field holds.
     */
    public boolean isVisible() {
        return visible;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}
