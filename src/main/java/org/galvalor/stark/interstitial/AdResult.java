package org.galvalor.stark.interstitial;

/**
 * Outcome of an interstitial request; value is the code reported.
 */
public enum AdResult {
    RESULT_0K("200"),
    INVALID_PARAMETER("1004"),
    NETWORK_NO_FILL("1008"),
    LOADER_CANCEL("1018");

    public final String value;

    AdResult(String value) {
        this.value = value;
    }
}
