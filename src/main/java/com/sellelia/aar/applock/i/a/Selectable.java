package com.sellelia.aar.applock.i.a;

/**
 * Marker interface for list items.
 */
public interface Selectable {
}
