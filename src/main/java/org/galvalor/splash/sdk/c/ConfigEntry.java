/*
 * Reads one FlatBuffers table in place from a shared ByteBuffer. __assign points the accessor at a
 * table start. Each getter looks up its field's vtable slot with __offset and returns 0 or null
 * when the slot is absent. Int fields are read 4 bytes at the table position plus the field
 * offset, and strings are read through __string. The slot-22 and slot-24 vectors hold offsets to
 * NameItem and TagItem tables. Each indexed getter has a matching count getter, and callers must
 * keep every index below that count.
 */
package org.galvalor.splash.sdk.c;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class ConfigEntry extends Table {
    /**
     * Repoints this accessor at the table at position and returns itself, so a new instance can be
     * assigned and read in one expression.
     */
    public final ConfigEntry __assign(int position, ByteBuffer byteBuffer) {
        __reset(position, byteBuffer);
        return this;
    }

    /**
     * The entry's ad type, its first field; 0 when absent.
     */
    public final int getType() {
        int offset = __offset(4);
        if (offset != 0) {
            return this.bb.getInt(this.bb_pos + offset);
        }
        return 0;
    }

    /**
     * The offer text in field slot 18; null when absent.
     */
    public final String getText() {
        int offset = __offset(18);
        return offset != 0 ? __string(this.bb_pos + offset) : null;
    }

    /**
     * Title i of the name vector in slot 22; its string is the item's slot 4.
     */
    public final String getTitle(int i) {
        int offset = __offset(22);
        if (offset == 0) {
            return null;
        }
        // Vector elements are 4-byte relative offsets, so element i sits at __vector(offset) +
        // i*4, and __indirect follows it to the item table. For example, i = 2 reads the offset
        // stored 8 bytes past the vector start.
        NameItem nameItem = new NameItem().__assign(__indirect((i * 4) + __vector(offset)), this.bb);
        return nameItem.getValue();
    }

    /**
     * Tag j of the tag vector in slot 24; its string is the item's slot 4.
     */
    public final String getTag(int j) {
        int offset = __offset(24);
        if (offset == 0) {
            return null;
        }
        TagItem tagItem = new TagItem().__assign(__indirect((j * 4) + __vector(offset)), this.bb);
        return tagItem.getValue();
    }

    public final String getName() {
        int offset = __offset(6);
        if (offset != 0) {
            return __string(this.bb_pos + offset);
        }
        return null;
    }

    public final int getSortOrder() {
        int offset = __offset(8);
        if (offset != 0) {
            return this.bb.getInt(this.bb_pos + offset);
        }
        return 0;
    }

    public final int getDelay() {
        int offset = __offset(10);
        if (offset != 0) {
            return this.bb.getInt(this.bb_pos + offset);
        }
        return 0;
    }

    public final int getDuration() {
        int offset = __offset(12);
        if (offset != 0) {
            return this.bb.getInt(this.bb_pos + offset);
        }
        return 0;
    }

    public final int getLimit() {
        int offset = __offset(14);
        if (offset != 0) {
            return this.bb.getInt(this.bb_pos + offset);
        }
        return 0;
    }

    /**
     * Bounds the index passed to getTitle; it is 0 when slot 22 is absent.
     */
    public final int getNameCount() {
        int offset = __offset(22);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    public final int getTagCount() {
        int offset = __offset(24);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    /**
     * Only element 0 of the slot-26 vector is read, even when getRuleCount reports more. A new
     * AdData is built per call, and null comes back when the slot is absent.
     */
    public final AdData getRule() {
        AdData adData = new AdData();
        int offset = __offset(26);
        if (offset != 0) {
            int position = __indirect(__vector(offset) + 0);
            ByteBuffer byteBuffer = this.bb;
            adData.__assign(position, byteBuffer);
        } else {
            adData = null;
        }
        return adData;
    }

    public final int getRuleCount() {
        int offset = __offset(26);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }
}
