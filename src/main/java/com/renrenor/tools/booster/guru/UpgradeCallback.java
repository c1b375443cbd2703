/*
 * Receives upgrade-check results from the SDK and, through UpgradeDialogHelper, chooses between
 * the dialog and the notification.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;

import com.renrenor.tools.booster.common.SystemUtils;

public final class UpgradeCallback implements org.guru.core.d_2 {

    private Context context;

    public UpgradeCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public final void a(org.guru.a.b.a.c_2 info) {

        // Closes the shared dialog unless both f() and d() are true, and clears the static so the
        // next showDialog starts fresh.
        if ((!info.f() || !info.d())
                && null != UpgradeDialogHelper.currentDialog) {

            SystemUtils.dismissDialogSafely(UpgradeDialogHelper.currentDialog);
            UpgradeDialogHelper.currentDialog = null;
        }
    }

    @Override
    public final void b(org.guru.a.b.a.c_2 info) {

        String processName = app.util.SystemUtils.getProcessName();
        // The dialog is shown only in the process named after the package. Other processes fall
        // back to a notification, and only when d() is true.
        boolean inProcess = processName != null && processName.equals(context.getPackageName());

        if (inProcess) {
            UpgradeDialogHelper.showDialog(context, info);
        } else {
            if (info.d()) {
                UpgradeDialogHelper.showNotification(context, true);
            }
        }

    }
}
