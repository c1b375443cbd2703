package com.renrenor.base.prefs;

import android.content.Context;

import com.renrenor.global.utils.SharedPrefsUtils;

import java.util.Locale;

/**
 * Holds the temperature unit the user chose: 1 for Celsius, 2 for Fahrenheit, 0 while none is
 * chosen. Temperatures are measured in Celsius and shown in the chosen unit.
 */
public final class BillingState {

    public static int getState(Context context) {
        return SharedPrefsUtils.getInt(context, "sp_key_temperature_unit", 0);
    }

    public static int getTemperatureUnit(Context context) {
        return getState(context);
    }

    /**
     * The value and the unit sign of a Celsius temperature, in the chosen unit.
     */
    public static String[] getTempTexts(Context context, float celsius) {
        if (getTemperatureUnit(context) == 2) {
            return new String[]{String.format(Locale.US, "%.0f", celsius * 9f / 5f + 32f), "\u2109"};
        }
        return new String[]{String.format(Locale.US, "%.0f", celsius), "\u2103"};
    }

    /**
     * A drop of a Celsius temperature, in the chosen unit: in Fahrenheit the drop is 9/5 of the
     * Celsius drop, with no offset.
     */
    public static String formatTemp(Context context, float celsiusDrop) {
        if (getTemperatureUnit(context) == 2) {
            return String.format(Locale.US, "%.0f", celsiusDrop * 9f / 5f) + "\u2109";
        }
        return String.format(Locale.US, "%.0f", celsiusDrop) + "\u2103";
    }
}
