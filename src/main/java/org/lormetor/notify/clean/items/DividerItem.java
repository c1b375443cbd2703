/*
 * List row with no data that stands for a divider, view type 6.
 */
package org.lormetor.notify.clean.items;

public final class DividerItem implements CleanListItem {
    @Override
    public final int getViewType() {
        return 6;
    }
}
