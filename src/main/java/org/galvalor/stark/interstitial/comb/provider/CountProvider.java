/*
 * Single-method contract for anything that reports an integer count.
 */
package org.galvalor.stark.interstitial.comb.provider;

public interface CountProvider {
    int getCount();
}
