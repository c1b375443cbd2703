package org.galvalor.splash.sdk.c;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * The rule of a config entry: the name its ready flag is stored under, and the title and image
 * the splash shows. Each getter gives null when its field is absent.
 */
public final class AdData extends Table {
    public final AdData __assign(int position, ByteBuffer byteBuffer) {
        __reset(position, byteBuffer);
        return this;
    }

    public final String getName() {
        return getString(4);
    }

    public final String getTitle() {
        return getString(6);
    }

    public final String getImageUrl() {
        return getString(8);
    }

    private String getString(int slot) {
        int offset = __offset(slot);
        return offset != 0 ? __string(this.bb_pos + offset) : null;
    }
}
