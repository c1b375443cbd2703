/*
 * Shows the upgrade dialog and notification and limits their repeats to once a day using stored
 * timestamps. showDialog builds one UpdateDialog from the SDK's upgrade info and replaces any
 * dialog already open through the static currentDialog, which UpgradeCallback also clears. It then
 * records when the dialog was shown. The check methods compare the stored times with now before
 * calling the show methods, and showNotification records its own separate timestamp.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.guru.dialog.UpdateDialog;

import java.io.File;

import org.guru.e.i_2;

public final class UpgradeDialogHelper {

    /**
     * At most one upgrade dialog is tracked; showDialog dismisses the old one before storing the
     * new one.
     */
    static UpdateDialog currentDialog;

    /**
     * Uses the SDK's current upgrade info rather than a parameter, then stamps
     * sp_key_last_show_u_n_tmps, which checkNotification reads.
     */
    public static void showNotification(Context context, boolean userClick) {
        final org.guru.a.b.a.c_2 info = org.guru.GuruSdk.getInstance().controller.upgradeManager.upgradeInfo;
        i_2.a(context.getApplicationContext(), info, -1L, userClick);
        SharedPrefsUtils.putLong(context, "sp_key_last_show_u_n_tmps", System.currentTimeMillis());
    }

    public static boolean checkNotification(Context context) {
        boolean showed = false;
        final org.guru.a.b.a.c_2 info = org.guru.GuruSdk.getInstance().controller.upgradeManager.upgradeInfo;
        if (info != null && info.f()) {
            long lastShowTmps = SharedPrefsUtils.getLong(context, "sp_key_last_show_u_n_tmps", 0L);
            long now = System.currentTimeMillis();
            // A missing or non-positive stamp is only initialised to now, so the first
            // notification waits a full day.
            if (lastShowTmps <= 0) {
                SharedPrefsUtils.putLong(context, "sp_key_last_show_u_n_tmps", now);
            } else {
                // 24 * 60 * 60 * 1000 = 86400000 ms fits in an int. Because of abs, a stamp 25
                // hours in the past or in the future passes, while one 23 hours away does not.
                if (Math.abs(now - lastShowTmps) >= 24 * 60 * 60 * 1000) {
                    showNotification(context, false);
                    showed = true;
                }
            }
        }
        return showed;
    }

    public static UpdateDialog showDialog(final Context context, final org.guru.a.b.a.c_2 info) {
        final UpdateDialog dialog = new UpdateDialog(context);
        StatsManager.report(context, 10037);

        String description = info.t;
        dialog.messageText.setText(description);

        String dialogTitle = info.u;
        String title;
        // An empty title in the info falls back to the update_dialog_title resource.
        if (TextUtils.isEmpty(dialogTitle)) {
            title = context.getResources().getString(R.string.update_dialog_title);
        } else {
            title = dialogTitle;
        }
        dialog.setTitle(title);

        String logoImageUri = info.z;
        if (!TextUtils.isEmpty(logoImageUri)) {
            File file = new File(logoImageUri);
            // The logo is decoded only from an existing regular file. Its bitmap is kept on the
            // dialog so the dismiss listener can recycle it, and the close button gets top and
            // right padding.
            if (file.isFile() && file.exists()) {
                dialog.bitmap = BitmapFactory.decodeFile(logoImageUri);
                dialog.findViewById(R.id.update_dialog_imageview_pare).setVisibility(View.VISIBLE);
                dialog.imageView.setImageBitmap(dialog.bitmap);

                int padding = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_close_btn_padding);
                dialog.closeButton.setPadding(0, padding, padding, 0);
            }
        }

        View.OnClickListener rightBtnListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StatsManager.report(context, 10038);
                SystemUtils.dismissDialogSafely(dialog);
                final String status = Environment.getExternalStorageState();
                // The download starts only when external storage is mounted; otherwise the dialog
                // just closes after the stat is reported.
                if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    i_2.a(context, info);
                }
            }
        };

        dialog.rightButton.setText(R.string.update_dialog_download);
        dialog.rightButton.setOnClickListener(rightBtnListener);

        View.OnClickListener closeViewListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.cancel();
            }
        };
        dialog.closeView.setOnClickListener(closeViewListener);


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // Only the first back press cancels, and repeats from a held key are
                        // ignored. Returning false leaves the default key handling in place.
                        if (keyEvent.getRepeatCount() != 0) {
                            break;
                        }
                        dialogInterface.cancel();
                    }
                    break;
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (dialog.bitmap != null && !dialog.bitmap.isRecycled()) {
                    dialog.bitmap.recycle();
                }
            }
        });
        // A system alert window type lets the dialog show from a non-Activity context, such as the
        // application context that UpgradeCallback passes.
        dialog.getWindow()
                .setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (currentDialog != null) {
            SystemUtils.dismissDialogSafely(currentDialog);
        }
        currentDialog = dialog;
        dialog.show();

        // The stamp is written after showing, and checkDialog uses it for the daily limit.
        SharedPrefsUtils.putLong(context, "sp_key_last_show_u_d_tmps", System.currentTimeMillis());

        return dialog;
    }

    public static boolean checkDialog(Context context) {
        boolean showed = false;
        final org.guru.a.b.a.c_2 c = org.guru.GuruSdk.getInstance().controller.upgradeManager.upgradeInfo;
        // Uses the same once-a-day logic as checkNotification but with its own key, so the dialog
        // and the notification are limited independently.
        if (c != null && c.f()) {
            long lastShowTmps = SharedPrefsUtils.getLong(context, "sp_key_last_show_u_d_tmps", 0L);
            long now = System.currentTimeMillis();
            if (lastShowTmps <= 0) {
                SharedPrefsUtils.putLong(context, "sp_key_last_show_u_d_tmps", now);
            } else {
                if (Math.abs(now - lastShowTmps) >= 24 * 60 * 60 * 1000) {
                    showDialog(context, c);
                    showed = true;
                }
            }
        }
        return showed;
    }
}
