package io.internal.cache;

/**
 * The bytes a SinkWrapper holds before they reach its sink.
 */
public final class CacheBuffer {
}
