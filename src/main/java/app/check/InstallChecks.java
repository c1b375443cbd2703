/*
 * Two static checks that gate installation. isInstallAllowed is true only when the info's market
 * flag is set, a network is available and the com.android.vending package is installed.
 * isChinaSideInstall combines a check on the SIM operator string with the installer package name
 * recorded for this app.
 */
package app.check;

import android.content.Context;

import com.miralor.data.NoxInfo;
import com.renrenor.global.utils.PackageUtils;

import java.util.Locale;

import org.interlaken.common.utils.NetworkUtils;
import org.interlaken.common.utils.SimUtils;

public final class InstallChecks {
    public static boolean isInstallAllowed(Context context, NoxInfo noxInfo) {
        boolean marketEnabled = noxInfo.isMarketEnabled();
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        boolean marketInstalled = PackageUtils.isPackageInstalled(context, "com.android.vending");
        return marketEnabled && connected && marketInstalled;
    }

    public static boolean isChinaSideInstall(Context context) {
        boolean isChinaSim;
        String simOperator = SimUtils.getSimOperator(context);
        if (simOperator == null) {
            isChinaSim = true;
        } else if (simOperator.equals("") || simOperator.toLowerCase(Locale.US).contains("null")) {
            isChinaSim = true;
        } else {
            isChinaSim = false;
        }
        // The flag is reused. A missing, empty or "null"-containing operator ends up false, and
        // any other operator yields whether it starts with 460. For example, "46001" gives true
        // and "310260" gives false.
        if (isChinaSim) {
            isChinaSim = false;
        } else {
            isChinaSim = simOperator.startsWith("460");
        }
        // True only when the installer name differs from com.android.vending and the operator
        // check passed; a null installer name also counts as differing.
        return !"com.android.vending"
                .equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()))
                && isChinaSim;
    }
}
