/*
 * Condition that opens the NoxInfo's market URL with a VIEW intent, pinned to com.android.vending
 * when that package is installed. If starting the activity throws, it falls back to an
 * InstallTask. test casts its argument to Context, so callers must pass one.
 */
package app.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.install.InstallTask;
import app.update.UpdateManager;

import com.miralor.Condition;
import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;
import com.renrenor.global.utils.PackageUtils;


public final class MarketInstallTask implements Condition {
    private final NoxInfo info;
    private String referrer;

    public MarketInstallTask(NoxInfo info, String fromType) {
        this.info = info;
        this.referrer = fromType;
    }

    @Override
    public final boolean test(Object o) {
        return launchMarket((Context) o);
    }

    /**
     * The result is true when the activity starts, or otherwise whatever the fallback install
     * returns.
     */
    public final boolean launchMarket(Context context) {
        NoxInfo info = this.info;
        NoxConfig config = UpdateManager.getInstance().config;
        return openMarket(context, info, this.referrer);
    }

    private static boolean openMarket(Context context, NoxInfo info,
                                      String fromType) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(info.getMarketUrl()));
        // NEW_TASK lets the intent start from a non-Activity context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the package is absent, no package is set and any handler of the URL may receive the
        // intent.
        if (PackageUtils.isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        boolean success = false;
        // Any exception from startActivity, for example no activity able to handle the URL, leads
        // to a non-silent InstallTask carrying the same referrer, and that task's result is
        // returned.
        try {
            context.startActivity(intent);
            success = true;
        } catch (Exception ignored) {
            // If error occurs then fall back to local installation
            success = new InstallTask(info, false, fromType)
                    .install(context);
        }
        return success;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
