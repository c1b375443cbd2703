/*
 * Quadratic ease-in up to the midpoint, then linear: 0.5 maps to 0.25, and 1 to 1.
 */
package com.renrenor.tools.booster.animation;

import android.view.animation.Interpolator;

public final class EaseInterpolator implements Interpolator {

    public final float getInterpolation(float t) {
        return t < 0.5f ? t * t : 1.5f * t - 0.5f;
    }
}
