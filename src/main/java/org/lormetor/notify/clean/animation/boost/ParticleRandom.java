/*
 * Adds to Random a float drawn uniformly between two bounds given in either order, e.g. (6, 1)
 * yields a value in [1, 6).
 */
package org.lormetor.notify.clean.animation.boost;

import java.util.Random;

final class ParticleRandom extends Random {
    final float nextFloatInRange(float min, float max) {
        float min2 = Math.min(min, max);
        return min2 + ((Math.max(min, max) - min2) * nextFloat());
    }
}
