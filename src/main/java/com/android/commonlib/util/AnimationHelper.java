package com.android.commonlib.util;

/**
 * Has no members; the end-of-animation listener lives in HideOnEndListener.
 */
public final class AnimationHelper {}
