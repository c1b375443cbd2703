package com.android.commonlib.util;

/**
 * Has no members; the end-of-animation listener lives in AnimationHelper$1.
 */
public final class AnimationHelper {}
