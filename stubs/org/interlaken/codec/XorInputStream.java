// Stands in for the maker's interlaken codec library: reads a stream XORed with a one-byte key.
package org.interlaken.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends FilterInputStream {

    private final byte key;

    public XorInputStream(InputStream in, byte key) {
        super(in);
        this.key = key;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        return b < 0 ? b : (b ^ key) & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        for (int i = 0; i < n; i++) {
            buffer[offset + i] ^= key;
        }
        return n;
    }
}
