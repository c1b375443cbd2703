/*
 * Builds a two-field FlatBuffers table from offsets already written to a builder.
 */
package org.galvalor.splash.sdk.c;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ItemBuilder extends Table {
    // Writes a two-field table: field 1 first, then field 0.
    public static int buildTable(FlatBufferBuilder builder, int firstField, int secondField) {
        builder.startTable(2);
        builder.addOffset(1, secondField, 0);
        builder.addOffset(0, firstField, 0);
        return builder.endTable();
    }
}
