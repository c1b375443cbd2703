package org.galvalor.stark.interstitial;

/**
 * The interstitial networks; key is the prefix of an interstitial source.
 */
public enum AdPlatform {
    FACEBOOK_INTERSTITIAL("an"),
    ADMOB_INTERSTITIAL("ab");

    public final String key;

    AdPlatform(String key) {
        this.key = key;
    }
}
