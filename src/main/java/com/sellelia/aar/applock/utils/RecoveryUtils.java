/*
 * Reads recovery settings from AppLockPrefs. The type defaults to "recovery_type_question", and
 * the stored answer is passed through UiUtils.base64Decode before it is returned.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;

import com.sellelia.aar.applock.j.AppLockPrefs;

public final class RecoveryUtils {

    public static String getRecoveryType(Context context) {
        return AppLockPrefs.getString(context, "key_recovery_type", "recovery_type_question");
    }

    public static String getRecoveryAnswer(Context context) {

        String originAnswer = AppLockPrefs.getString(context, "key_recovery_answer", null);
        originAnswer = UiUtils.base64Decode(originAnswer);

        return originAnswer;
    }
}
