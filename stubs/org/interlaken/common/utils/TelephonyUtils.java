// Stands in for the maker's telephony helper (org.interlaken): the mobile country code of the SIM.
package org.interlaken.common.utils;

import android.content.Context;

public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    /** The first three digits of the SIM operator, or "" when there is no SIM. */
    public static String getMccCode(Context context) {
        String operator = SimUtils.getSimOperator(context);
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
