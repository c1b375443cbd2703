package org.galvalor.splash.sdk.c;

/**
 * Builds the two-field tables that the item vectors hold.
 */
public final class ItemBuilder extends com.google.a.b_2 {
    // Writes a two-field table: field 1 first, then field 0.
    public static int buildTable(com.google.a.a_2 builder, int firstField, int secondField) {
        // Begins a table with room for two fields; fields are added before it is closed.
        builder.b(2);
        builder.b(1, secondField);
        builder.b(0, firstField);
        // Returns the finished table's offset, which a later table or vector can refer to.
        return builder.c();
    }
}
