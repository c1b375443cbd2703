/*
 * Tells whether a platform value is ADMOB_NATIVE; null yields false.
 */
package org.galvalor.splash.sdk.g;

import org.galvalor.stark.nativeads.AdPlatform;

public final class AdmobChecker {
    public static boolean isAdmobNative(AdPlatform adPlatform) {
        return adPlatform == AdPlatform.ADMOB_NATIVE;
    }
}
