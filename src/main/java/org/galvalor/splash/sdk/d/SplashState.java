/*
 * Holds one static flag that SplashShownReadySaver sets once its image is ready. It starts false
 * in every new process.
 */
package org.galvalor.splash.sdk.d;

public final class SplashState {
    public static boolean shown = false;
}
