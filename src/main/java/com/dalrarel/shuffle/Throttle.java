/*
 * Limits how often work runs by storing, per keyword, the time it last passed in the
 * "shuffle_pref" shared preferences. isIntervalElapsed checks and marks in one call. loadAdImage
 * uses it to request a native ad for a ShuffleView at most once a second.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrarel.shuffle.widget.ShuffleView;

/**
 * 按时间间隔节流
 */
public final class Throttle {

    public final Context context;

    public Throttle(Context context) {
        this.context = context;
    }

    public boolean isIntervalElapsed(long interval, String keyword) {
        final long now = System.currentTimeMillis();
        // -1 marks a keyword never recorded, which always counts as elapsed.
        long last = context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE).getLong(
                keyword, -1);
        boolean elapsed;
        // Passes on no record, a backward clock, or strictly more than interval. With last=5000
        // and interval=1000, now=6000 gives false; now=6001 gives true and stores 6001.
        if (last < 0 || now < last || now - last > interval) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "shuffle_pref", Context.MODE_PRIVATE).edit();
            editor.putLong(keyword, now);
            // apply updates the in-memory value at once, so the next call sees the new time even
            // before the disk write ends.
            editor.apply();
            elapsed = true;
        } else {
            elapsed = false;
        }
        return elapsed;
    }

    /**
     * Loads the shuffle ad at most once a second; the view shows its image once it is loaded.
     */
    public void loadAdImage(ShuffleView view) {
        if (isIntervalElapsed(1000L, "shuffle_ad_image")) {
            NativeAdManager.getInstance().loadAd(context, new ShuffleAdImageListener(this, view));
        }
    }
}
