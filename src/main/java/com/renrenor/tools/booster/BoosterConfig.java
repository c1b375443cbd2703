/*
 * Holds one compile-time DEBUG flag, set to false.
 */
package com.renrenor.tools.booster;

public final class BoosterConfig {

    public static final Boolean DEBUG = Boolean.valueOf(false);
}
