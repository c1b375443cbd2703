/*
 * Pairs a text label with an integer count and has no behaviour.
 */
package org.galvalor.stark.interstitial.util;

public final class ItemInfo {

    public String label;
    public int count;
}
