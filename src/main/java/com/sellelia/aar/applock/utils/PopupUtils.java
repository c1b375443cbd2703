/*
 * Wraps PopupWindow show and dismiss so each runs only when the popup's current state allows it.
 * Any exception is caught and logged only in debug builds.
 */
package com.sellelia.aar.applock.utils;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.sellelia.aar.applock.c.AppConfig2;

public final class PopupUtils {

    private static final boolean debug = AppConfig2.debug;

    /**
     * Null popups and popups not currently showing are ignored.
     */
    public static void dismissPopup(PopupWindow popupWindow) {
        if(popupWindow != null && popupWindow.isShowing()){
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                if(debug){
                    Log.e("PopupUtils", "show error | ", e);
                }
            }
        }
    }

    public static void showPopupAsDropDown(PopupWindow popupWindow, View anchor, int yOffset) {
        // A popup that is already showing is not repositioned.
        if(popupWindow != null && !popupWindow.isShowing()){
            try {
                // The four-argument overload exists from API level 19. Older levels use the
                // three-argument form with the same offsets.
                if (Build.VERSION.SDK_INT >= 19) {
                    popupWindow.showAsDropDown(anchor, 0, yOffset, 0);
                } else {
                    popupWindow.showAsDropDown(anchor, 0, yOffset);
                }
            } catch (Exception e) {
                if(debug){
                    Log.e("PopupUtils", "showAsDropDown error | ", e);
                }
            }
        }
    }
}
