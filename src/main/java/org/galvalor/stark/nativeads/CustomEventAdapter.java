/*
 * Base for native ad network adapters: a caller sets the NativeLoadListener, then calls load, and
 * subclasses report results through the protected listener field.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Native 广告适配器
 */
public abstract class CustomEventAdapter {

    protected NativeLoadListener listener;

    public void setListener(final NativeLoadListener listener) {
        this.listener = listener;
    }

    public abstract void load();

    public abstract void destroy();

    public abstract boolean isReady();

}
