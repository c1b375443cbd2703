// Stands in for the guru upgrade SDK's time-zone helper: the default zone's id and its raw offset in minutes.
package org.guru.utils;

import java.util.TimeZone;

public class TimeZoneUtils {
    public static String[] getTimeZoneInfo() {
        TimeZone zone = TimeZone.getDefault();
        return new String[]{zone.getID(), String.valueOf(zone.getRawOffset() / 60000)};
    }
}
