/*
 * Shows the toast if it is non-null and discards any Throwable that show raises.
 */
package com.android.commonlib.util;

import android.widget.Toast;

public final class ToastHelper {

    public static void showSafely(Toast toast) {
        if (toast != null) {
            try {
                toast.show();
            } catch (Throwable th) {
            }
        }
    }

}
