package org.galvalor.splash.sdk.request;

import android.content.Context;

import java.nio.ByteBuffer;

import org.galvalor.splash.sdk.c.ConfigRoot;
import org.transport.loader.BaseLoader;

public final class SplashDataRequest extends BaseLoader {
    @Override
    protected final Object parse(ByteBuffer data) {
        return ConfigRoot.fromBuffer(data);
    }

    public SplashDataRequest(Context context) {
        super(context);
    }
}
