/*
 * Bind callback carried by items: subclasses must implement onBind, while onBindExtra does nothing
 * by default.
 */
package com.renrenor.tools.booster.widget.listener;

import com.renrenor.tools.booster.widget.item.Item;

public abstract class ItemListener {

    public abstract void onBind(int position, Item item);

    public void onBindExtra(int i, Item item) {

    }
}
