/*
 * Lets categories and items recompute selection state and reach their parent.
 */
package com.renrenor.junk;

public interface JunkNode {
    void refreshCheckState();
    JunkNode getParent();
}
