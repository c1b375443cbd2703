/*
 * Accessor for one element of ConfigEntry's slot-22 vector. __assign positions it, and getValue
 * reads the slot-4 string, or null when that slot is absent.
 */
package org.galvalor.splash.sdk.c;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class NameItem extends Table {
    public final NameItem __assign(int position, ByteBuffer byteBuffer) {
        __reset(position, byteBuffer);
        return this;
    }

    public final String getValue() {
        int offset = __offset(4);
        return offset != 0 ? __string(this.bb_pos + offset) : null;
    }
}
