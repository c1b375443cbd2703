/*
 * Writes the system screen-off timeout, in milliseconds, through Settings.System, which needs the
 * app to be allowed to modify system settings.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.provider.Settings;

public final class ScreenTimeout
{
    public static void setScreenOffTimeout(Context context, long timeout)
    {
        Settings.System.putLong(context.getContentResolver(), "screen_off_timeout", timeout);
    }
}
