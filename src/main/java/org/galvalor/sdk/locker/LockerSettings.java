package org.galvalor.sdk.locker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's switch for the smart locker, kept in the "locker_settings" preferences; it is off
 * until the user turns it on in a guide or in the settings.
 */
public final class LockerSettings {

    private static LockerSettings instance;

    public final Context context;
    public boolean enabled;

    private LockerSettings(Context context) {
        this.context = context;
        this.enabled = getPrefs().getBoolean("locker_enabled", false);
    }

    public static synchronized LockerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockerSettings(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("locker_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        getPrefs().edit().putBoolean("locker_enabled", enabled).apply();
    }
}
