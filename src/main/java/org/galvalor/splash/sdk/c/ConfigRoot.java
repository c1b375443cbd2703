/*
 * Entry point into the serialized configuration. fromBuffer locates the root table, and getEntry
 * and getEntryCount walk its vector of ConfigEntry tables in slot 12.
 */
package org.galvalor.splash.sdk.c;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ConfigRoot extends Table {
    public static ConfigRoot fromBuffer(ByteBuffer byteBuffer) {
        ConfigRoot configRoot = new ConfigRoot();
        // The order is set on the caller's own buffer. The root table sits at the current position
        // plus the int stored there, so position 0 holding 12 puts the root at 12.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        configRoot.__reset(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
        return configRoot;
    }

    /**
     * Builds a new ConfigEntry per call, and index must be below getEntryCount. It returns null
     * when slot 12 is absent.
     */
    public final ConfigEntry getEntry(int index) {
        ConfigEntry configEntry = new ConfigEntry();
        int offset = __offset(12);
        if (offset != 0) {
            int position = __indirect((index * 4) + __vector(offset));
            ByteBuffer byteBuffer = this.bb;
            configEntry.__assign(position, byteBuffer);
        } else {
            configEntry = null;
        }
        return configEntry;
    }

    public final int getEntryCount() {
        int offset = __offset(12);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }
}
