/*
 * Shows a non-null toast and ignores any Throwable the show call raises.
 */
package com.sellelia.aar.applock.utils;

import android.widget.Toast;

public final class ToastUtils {

    public static void showToastSafely(Toast toast){
        if(toast != null){
            try {
                toast.show();
            }catch (Throwable localThrowable){

            }
        }
    }
}
