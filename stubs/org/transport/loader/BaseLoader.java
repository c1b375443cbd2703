// Stands in for the maker's transport SDK's response loader: a subclass turns the response bytes into its data.
package org.transport.loader;

import android.content.Context;

import java.nio.ByteBuffer;

public abstract class BaseLoader {
    protected final Context appContext;

    public BaseLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    protected abstract Object parse(ByteBuffer data);
}
