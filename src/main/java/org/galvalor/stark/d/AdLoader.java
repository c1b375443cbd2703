/*
 * Contract for a pluggable ad loader: setup with a Context, rewriting a placement string before
 * parsing, and loading ads with a string result callback.
 */
package org.galvalor.stark.d;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdBundle;

public interface AdLoader {
    void load(Context context);
    String resolvePlacement(NativeAdBundle.Builder nativeAdBundle, String placements, long timeout);
    void loadAds(NativeAdBundle adBundleWrapper, ResultCallback callback);

    interface ResultCallback {
        void onResult(String data);
    }
}
