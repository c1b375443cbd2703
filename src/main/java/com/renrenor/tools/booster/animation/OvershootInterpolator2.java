/*
 * Cubic overshoot with x = t - 1, giving f(0) = 0 and f(1) = 1, rising above 1 just before the
 * end.
 */
package com.renrenor.tools.booster.animation;

import android.view.animation.Interpolator;

public final class OvershootInterpolator2 implements Interpolator {
    public float tension = 1.3f;

    public final float getInterpolation(float t) {
        float x = t - 1.0f;
        return ((((this.tension + 1.0f) * x) + this.tension) * (x * x)) + 1.0f;
    }
}
