/*
 * Shared title, summary, message resource and click handler for the result-style item subclasses.
 */
package com.renrenor.tools.booster.widget.item;

import android.view.View.OnClickListener;

public abstract class ActionItem extends BaseItem {
    public CharSequence title, summary;
    public int messageRes;
    public OnClickListener clickListener;
}
