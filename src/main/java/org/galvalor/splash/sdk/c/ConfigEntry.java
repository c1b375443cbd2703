package org.galvalor.splash.sdk.c;

import java.nio.ByteBuffer;

/**
 * One configuration entry; each getter falls back to null or 0 when its field is absent.
 */
public final class ConfigEntry extends com.google.a.b_2 {
    public final String getName() {
        int offset = a(6);
        if (offset != 0) {
            // The string is read through the offset stored at field position a + offset.
            return c(this.a + offset);
        }
        return null;
    }

    public final int getSortOrder() {
        int offset = a(8);
        if (offset != 0) {
            // Scalar ints are read inline from the table at the field's position.
            return this.b.getInt(this.a + offset);
        }
        return 0;
    }

    public final int getDelay() {
        int offset = a(10);
        if (offset != 0) {
            return this.b.getInt(this.a + offset);
        }
        return 0;
    }

    public final int getDuration() {
        int offset = a(12);
        if (offset != 0) {
            return this.b.getInt(this.a + offset);
        }
        return 0;
    }

    public final int getLimit() {
        int offset = a(14);
        if (offset != 0) {
            return this.b.getInt(this.a + offset);
        }
        return 0;
    }

    public final int getNameCount() {
        int offset = a(22);
        if (offset != 0) {
            return d(offset);
        }
        return 0;
    }

    public final int getTagCount() {
        int offset = a(24);
        if (offset != 0) {
            return d(offset);
        }
        return 0;
    }

    public final AdData getRule() {
        AdData adData = new AdData();
        int offset = a(26);
        if (offset != 0) {
            // Always reads element 0 of the vector in slot 26; any further elements need an index.
            int position = b(e(offset) + 0);
            ByteBuffer byteBuffer = this.b;
            adData.a = position;
            adData.b = byteBuffer;
        } else {
            // Null when slot 26 is absent, even though getRuleCount then returns 0.
            adData = null;
        }
        return adData;
    }

    public final int getRuleCount() {
        int offset = a(26);
        if (offset != 0) {
            return d(offset);
        }
        return 0;
    }
}
