// Stands in for the maker's interlaken codec library: writes a stream XORed with a one-byte key.
package org.interlaken.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends FilterOutputStream {

    private final byte key;

    public XorOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        out.write((b ^ key) & 0xff);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        byte[] encoded = new byte[length];
        for (int i = 0; i < length; i++) {
            encoded[i] = (byte) (buffer[offset + i] ^ key);
        }
        out.write(encoded, 0, length);
    }
}
