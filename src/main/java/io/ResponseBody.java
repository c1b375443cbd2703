/*
 * Response payload exposing a length and a Source; closing it quietly closes whatever source()
 * returns.
 */
package io;

import java.io.Closeable;

import io.internal.IoUtils;
import stream.Source;

public abstract class ResponseBody implements Closeable {

    public abstract long contentLength();

    public abstract Source source();

    @Override
    public void close() {
        IoUtils.closeQuietly(source());
    }
}
