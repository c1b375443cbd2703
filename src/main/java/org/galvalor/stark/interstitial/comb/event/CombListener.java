/*
 * Callback contract for load success or failure events that carry an untyped payload object.
 */
package org.galvalor.stark.interstitial.comb.event;

public interface CombListener {
    void onFailed(Object obj);

    void onLoaded(Object obj);
}
