/*
 * Carries the state of one batch load: the caller's context, the request bundle, the listener to
 * notify, and weak references to NativeAdLoader2 instances, so this object does not keep those
 * loaders alive.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.listener.BatchLoadListener;

public final class AdLoadState {

    public BatchLoadListener callback;
    public List<WeakReference<NativeAdLoader2>> loaders = null;
    public Context context;
    public NativeAdBundle params;

    public AdLoadState(Context context, NativeAdBundle params) {
        this.context = context;
        this.params = params;
        loaders = new ArrayList<>();
    }

}
