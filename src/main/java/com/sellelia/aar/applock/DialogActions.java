package com.sellelia.aar.applock;

import android.content.Context;

/**
 * What the app lock module asks of its host: the lock service start, dialogs, window types and
 * the go-back bridge.
 */
public interface DialogActions {

    interface DialogActionListener {
        void onConfirm();
    }

    void startAppLockService();

    boolean canShowFloatWindow();

    void launchGoBack();

    void dismissDialog();

    void increaseCount(Object obj);

    void decreaseCount(Object obj, String state);

    int getWindowType(boolean requirePermission);

    void showConfirmDialog(Context context, String upContent, String message, String cancelText, String okText, DialogActionListener listener);

    void showConfirmDialog(Context context, String upContent, String message, String cancelText, String okText, DialogActionListener listener, int windowType);

    void reportStat();
}
