/*
 * Lets a CacheSink be passed wherever a Closeable or Flushable is expected; the sink is fixed in
 * the constructor and any IOException it throws reaches the caller unchanged.
 */
package io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import io.internal.cache.CacheBuffer;
import io.internal.cache.CacheSink;

/**
 * Flush and close go straight to the wrapped sink.
 */
public final class SinkWrapper implements Closeable, Flushable {

    CacheBuffer buffer;
    private CacheSink sink;

    public SinkWrapper(CacheSink sink) {
        this.sink = sink;
    }

    @Override
    public final void flush() throws IOException {
        this.sink.flush();
    }

    @Override
    public final void close() throws IOException {
        this.sink.close();
    }
}
