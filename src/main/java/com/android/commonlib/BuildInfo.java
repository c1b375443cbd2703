package com.android.commonlib;

/**
 * Identifies the running build; null while the build sets none, which callers treat as a new
 * build.
 */
public final class BuildInfo {

    public static String buildId;
}
