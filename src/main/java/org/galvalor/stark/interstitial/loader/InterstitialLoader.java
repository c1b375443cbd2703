/*
 * Contract for starting an interstitial load, either with no argument or with an AdController.
 */
package org.galvalor.stark.interstitial.loader;

import org.galvalor.stark.interstitial.AdController;

public interface InterstitialLoader {
    void load();

    void load(AdController adController);
}
