// Stands in for the maker's SIM helper (org.interlaken): the SIM operator code (MCC+MNC).
package org.interlaken.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimUtils {

    private SimUtils() {
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getSimOperator() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
