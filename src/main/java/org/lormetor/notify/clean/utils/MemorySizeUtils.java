package org.lormetor.notify.clean.utils;

import android.content.Context;

import com.android.commonlib.utils.StatusBarUtils;

/**
 * Pixel and memory-size conversions of the boost screen.
 */
public final class MemorySizeUtils {

    public static int dpToPx(Context context, float dp) {
        return StatusBarUtils.dpToPx(context, dp);
    }

    public static float bytesToMegabytes(long bytes) {
        return bytes / 1048576.0f;
    }
}
