// Stands in for the Neptune activation/update SDK's record names.
package org.neptune.record;

public final class RecordKeys {

    /**
     * The preferences file that keeps one package's download id ("id") and install time ("it").
     */
    public static String prefsName(String packageName) {
        return "neptune_" + packageName;
    }
}
