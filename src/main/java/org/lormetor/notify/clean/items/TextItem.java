/*
 * Mutable list row of view type 3 that bundles title, subtitle, body, icon resource, text color,
 * padding, minimum height, click listener and an action URL.
 */
package org.lormetor.notify.clean.items;

import android.view.View;

public final class TextItem implements CleanListItem {
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence body;
    public int iconRes;
    public int textColor;
    public String actionUrl;
    public int padding;
    public View.OnClickListener clickListener;
    public int minHeight;

    @Override
    public final int getViewType() {
        return 3;
    }
}
