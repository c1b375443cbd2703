/*
 * Returns the icon of the named installed package, or null if the lookup throws any exception.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class IconLoader {
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        try {
            drawable = context.getApplicationContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
        }
        return drawable;
    }
}
