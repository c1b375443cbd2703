/*
 * Decides whether to show the AV guide. A cloud switch must equal 1, a network must be available
 * and com.android.vending must be installed. After that, the default locale's country must appear
 * in a cloud-supplied comma-separated list, unless the list is "*" or empty.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import com.cloud.mine.config.CloudProperty;

import org.interlaken.common.utils.NetworkUtils;
import com.sellelia.aar.applock.utils.PackageChecker;

public final class AvGuideChecker
{
    public static boolean shouldShowAvGuide(Context context)
    {
        if (CloudProperty.getInt(context, "ever_package_name.prop", "show_av_guide", 1) != 1) {
            return false;
        }
        if ((!NetworkUtils.isNetworkAvailable(context)) || (!PackageChecker.isPackageInstalled(context, "com.android.vending"))) {
            return false;
        }
        String cnnos = CloudProperty.getString(context, "ever_package_name.prop", "show_av_cnnos", "*");
        if (("*".equals(cnnos)) || (TextUtils.isEmpty(cnnos))) {
            return true;
        }
        try
        {
            String currCnno = Locale.getDefault().getCountry();
            // A missing or non-two-letter country lets the guide show rather than blocking it, and
            // so does any exception below.
            if ((TextUtils.isEmpty(currCnno)) || (currCnno.length() != 2)) {
                return true;
            }
            currCnno = currCnno.toLowerCase(Locale.ENGLISH);
            // Items are compared exactly against the lowercased country, so the list must be
            // lowercase without spaces. With "us,de" a country of "US" matches, but the item " de"
            // in "us, de" would never match.
            String[] arrayOfCnno = cnnos.split(",");
            for (int i = 0; i < arrayOfCnno.length; i++) {
                if (currCnno.equals(arrayOfCnno[i])) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception localException)
        {
            return true;
        }
    }
}
