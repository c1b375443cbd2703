package io.internal.cache;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Where a SinkWrapper's bytes go.
 */
public interface CacheSink extends Closeable, Flushable {
}
