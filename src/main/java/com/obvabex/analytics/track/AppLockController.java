package com.obvabex.analytics.track;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.DialogActions;
import com.sellelia.aar.applock.IAppLockService;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.utils.ProxyStateUtils;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.plus.process.ProcessTracker;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.renrenor.tools.booster.widget.dialog.BoostDialog;
import com.titan.binder.mgr.BinderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the app lock module to this app: it starts the lock service, supplies its binder, and
 * shows the confirm dialogs the module asks for.
 */
public final class AppLockController implements DialogActions{

    private Context context = null;
    AppLockServiceProvider serviceProvider = null;
    /**
     * Packages kept apart from locking, such as system settings and the package installers.
     */
    private static String[] lockExemptPackages = {"com.android.settings","com.android.packageinstaller", "com.zui.appsmanager", "com.google.android.packageinstaller"};
    private List<String> pendingPackages = new ArrayList<>();
    boolean started = false;

    public AppLockController(Context ctx) {
        this.context = ctx;
    }

    private AccessibilityService accessibilityService = null;
    private Dialog dialog = null;

    @Override
    public final void startAppLockService() {
        if (!started) {
            started = true;
            serviceProvider = new AppLockServiceProvider(context);
            // The provider must be registered before the service starts, so the service can reach
            // its data manager as soon as it runs.
            AppLockManager.setDataManagerProvider(serviceProvider);
            AppConfig2.pendingValue = context.getPackageName();
            Intent intent = new Intent(context, AppLockService.class);
            context.startService(intent);
        }
    }

    @Override
    public final boolean canShowFloatWindow() {
        return ProxyStateUtils.isProxyEnabled(context) || FloatWindowSettings.isFloatWindowEnabled(context);
    }

    @Override
    public final void launchGoBack() {
        BridgeLauncher.launchGobackBridge(context);
    }

    @Override
    public final void dismissDialog() {
        // Any dialog is dismissed and the reference cleared, so the next confirm builds a fresh
        // one.
        SystemUtils.dismissDialogSafely(dialog);
        dialog = null;
    }

    @Override
    public final void increaseCount(Object obj) {
        obj.getClass().getSimpleName();
        // Counts are keyed by the class hash code, so all instances of one class share a counter.
        ProcessTracker.increase(obj.getClass().hashCode());
    }

    @Override
    public final void decreaseCount(Object obj, String state) {
        obj.getClass().getSimpleName();
        ProcessTracker.decrease(obj.getClass().hashCode(), state);
    }

    @Override
    public final int getWindowType(boolean requirePermission) {
        int overlayWindowType = WindowTypeUtils.getOverlayWindowType(requirePermission);
        return overlayWindowType;
    }

    @Override
    public final void showConfirmDialog(final Context context, final String upContent, final String message, final String cancelText, final String okText, final DialogActionListener listener) {
        // Dismisses the previous dialog first, so at most one confirm dialog is on screen.
        SystemUtils.dismissDialogSafely(dialog);
        showDialog(context, upContent, message, cancelText, okText, listener);
        SystemUtils.showDialogSafely(dialog);
    }

    private void showDialog(final Context context, final String upContent, final String message, final String cancelText, final String okText, final DialogActionListener listener) {
        // Rebuilds the dialog field each time; both showConfirmDialog overloads rely on it being
        // set when this returns.
        dialog = new BoostDialog.BoostDialogBuilder(context) {
            @Override
            public void initContent() {
                setUpContent(upContent);
                setMessage(message);
                setCancelText(cancelText);
                setOkText(okText);
            }

            @Override
            public void onUninstallClicked(BoostDialog baseDialog) {

            }

            @Override
            public void onWhiteListClicked(BoostDialog baseDialog) {

            }

            @Override
            public void onOkClicked(BoostDialog baseDialog) {
                // The listener is told only on OK; cancel, back-press and outside dismissal just
                // close the dialog.
                SystemUtils.dismissDialogSafely(baseDialog);
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancelClicked(BoostDialog baseDialog) {
                SystemUtils.dismissDialogSafely(baseDialog);
            }
        }.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public final void showConfirmDialog(final Context context, final String upContent, final String message, final String cancelText, final String okText, final DialogActionListener listener, int windowType) {
        SystemUtils.dismissDialogSafely(dialog);
        showDialog(context, upContent, message, cancelText, okText, listener);
        // The window type must be set after the dialog is built and before it is shown, or it does
        // not take effect.
        dialog.getWindow().setType(windowType);
        SystemUtils.showDialogSafely(dialog);
    }

    @Override
    public final void reportStat() {
        StatsManager.report(context, 10137, 1);
    }

    /**
     * Looks up the lock service binder on every call instead of holding it.
     */
    private static final class AppLockServiceProvider implements AppLockManager.DataManagerProvider {

        private Context context = null;
        private IAppLockService appLockService = null;

        AppLockServiceProvider(Context context) {
            this.context = context;
        }

        @Override
        public final IAppLockService getDataManager() {
            // When no binder is registered under this key, the service from the last successful
            // lookup is returned, or null if none ever succeeded.
            IBinder binder = BinderManager.getBinder(context, "key_applock");

            if (binder != null) {
                try {
                    appLockService = IAppLockService.Stub.asInterface(binder);
                } catch (Exception e) {

                }
            }

            return appLockService;
        }
    }
}
