package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.android.commonlib.util.ToastHelper;
import com.renrenor.tools.booster.R;

import com.renrenor.global.utils.PackageUtils;

public final class FacebookOpener
{
    public static boolean openFacebookPage(Context context)
    {
        try
        {
            Intent intent = null;
            PackageInfo fbInfo = null;
            if (PackageUtils.isPackageInstalled(context, "com.facebook.katana"))
            {
                fbInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                // The app deep link is used only when the package reports a version name other
                // than the three listed. Those versions get the web URL, as does an absent app. A
                // null versionName throws here and reaches the catch, which also opens the web
                // URL.
                if ((fbInfo != null) && (!fbInfo.versionName.equals("11.0.0.8.23")) && (!fbInfo.versionName.equals("11.0.0.3.23")) && (!fbInfo.versionName.equals("11.0.0.1.23")))
                {
                    Uri uri = Uri.parse("fb" + "://page/" + "100000000000000");
                    intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(524288);
                }
                else
                {
                    Uri uri = Uri.parse("https://m.facebook.com/examplepage");
                    intent = new Intent("android.intent.action.VIEW", uri);
                }
            }
            else
            {
                Uri uri = Uri.parse("https://m.facebook.com/examplepage");
                intent = new Intent("android.intent.action.VIEW", uri);
            }
            // If this start throws, for example from a non-Activity context with no new-task flag
            // set, the catch retries the web URL with FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
            return true;
        }
        catch (Exception localException)
        {
            try
            {
                Uri uri = Uri.parse("https://m.facebook.com/examplepage");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            catch (Exception localException2)
            {
                // Reached only when the web fallback cannot start either. The toast is shown and
                // the method returns false.
                String toastContent = context.getString(R.string.no_browser_installed);
                Toast toast = Toast.makeText(context, toastContent, 0);
                ToastHelper.showSafely(toast);
            }
        }
        return false;
    }
}
