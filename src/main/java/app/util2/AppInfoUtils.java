/*
 * Resolves display details for an installed package through PackageManager: a label that prefers
 * the stored NoxInfo value, then the system label, then the package name, and an icon that is null
 * when it can't be loaded.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

public final class AppInfoUtils {

    /**
     * info must be non-null because its label is read first; when it is empty and the lookup
     * throws, packageName itself is returned as the label.
     */
    public static CharSequence getAppLabel(Context context, String packageName, NoxInfo info) {
        if (!TextUtils.isEmpty(info.appLabel)) {
            return info.appLabel;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception ignored) {
        }
        return packageName;
    }

    /**
     * Returns null on any lookup failure, so callers must check before drawing.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception ignored) {
        }
        return null;
    }
}
