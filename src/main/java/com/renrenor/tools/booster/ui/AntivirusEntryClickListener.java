/*
 * Handles a tap on the antivirus entry of the home header. It writes a preference flag, then reads
 * a target package name and an id from cloud properties, falling back to built-in defaults. If
 * that package is not installed, it shows a store dialog. If it is installed, it opens the
 * package's fast-scan activity, falls back to the package's launch intent, and swallows a second
 * failure so the tap cannot crash the home screen. HomeCardsManager owns the instance and gives it
 * to the header as its "more" click listener.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.mine.config.CloudProperty;
import com.guardian.ui.dialog.PopularityDialog;
import com.renrenor.global.utils.PackageUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.StorePageClickListener;

final class AntivirusEntryClickListener implements View.OnClickListener {
    final HomeCardsManager manager;

    AntivirusEntryClickListener(HomeCardsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Only the view with id anti_virus_home_entry does anything; a tap on any other id falls
        // through to the empty default.
        switch (v.getId()) {
        case R.id.anti_virus_home_entry: {
            if (manager.activity == null) {
                break;
            }
            Activity activity = manager.activity;
            if (activity == null) {
                break;
            }
            Context appContext = activity.getApplicationContext();
            // Written before the install check, so every tap on this entry stores 1 under
            // key_show_tip_for_antivirus, whichever branch follows.
            SharedPrefsUtils.putInt(appContext, "key_show_tip_for_antivirus", 1);
            // Both values come from the same cloud property file; when a key is absent there, the
            // literal after it is used instead.
            String packageName = CloudProperty.getString(activity, "ever_package_name.prop", "name", "com.guardian.security.pri");
            String everId = CloudProperty.getString(activity, "ever_package_name.prop", "ever_id", "660019");
            boolean installed = PackageUtils.isPackageInstalled(activity, packageName);
            if (!installed) {
                PopularityDialog dialog = PopularityDialog.create(activity);
                // The listener gets the package, the id and the dialog, so a tap on the action
                // button can open the store page for that package. When the dialog has no action
                // button, nothing is wired, but the dialog is still shown.
                StorePageClickListener clickListener = new StorePageClickListener(activity, packageName, everId, dialog);
                if (dialog.actionButton != null) {
                    dialog.actionButton.setOnClickListener(clickListener);
                }
                dialog.show();
            } else {
                try {
                    // Names the target activity by its fully qualified class in the other package;
                    // if that activity cannot be started, startActivity throws and the catch below
                    // tries the package's launch intent.
                    ComponentName componentName = new ComponentName(packageName, "com.guardian.av.ui.activity.AvFastScanActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                    try {
                        // getLaunchIntentForPackage can return null; startActivity then throws,
                        // and the empty inner catch ends the tap silently.
                        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
                    } catch (Exception ign) {

                    }
                }
            }
            break;
        }
        default:

            break;
        }
    }
}
