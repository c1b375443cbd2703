/*
 * Opens a package's details page in com.android.vending, optionally tagged with a referrer, and
 * reports whether the activity started. Nothing is attempted when that package isn't installed,
 * and the method returns false.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import com.renrenor.global.utils.PackageUtils;

public final class MarketOpener
{
    public static boolean openMarketPage(Context context, String pkgName, String referrer)
    {
        Intent marketIntent = null;
        if (PackageUtils.isPackageInstalled(context, "com.android.vending"))
        {
            String marketUrl = null;
            if (TextUtils.isEmpty(referrer))
            {
                marketUrl = String.format(Locale.US, "market://details?id=%s", new Object[] { pkgName });

                marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            else
            {
                marketUrl = new StringBuffer().append(String.format(Locale.US, "market://details?id=%s", new Object[] { pkgName })).append("&referrer=").append("utm_source%3D").append(referrer).toString();

                marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            marketIntent.setPackage("com.android.vending");
        }
        if (marketIntent != null) {
            try {
                context.startActivity(marketIntent);
                return true;
            }
            catch (Exception localException1) {
            }
        }
        return false;
    }
}
