/*
 * Contract for every list row: a view type code and an enabled state.
 */
package com.renrenor.tools.booster.widget.item;

public interface Item {
    int getType();

    boolean isEnabled();
}
