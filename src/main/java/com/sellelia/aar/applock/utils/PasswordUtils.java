/*
 * Checks a typed password or password tip by encoding it with UiUtils.encodeString and comparing
 * the result with the encoded value saved under "k_l_p" or "k_l_pt". setLockType stores the lock
 * type under "key_lock_type".
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.j.AppLockPrefs;

public final class PasswordUtils {

    public static boolean checkPassword(Context context, String password){

        boolean checked = false;
        String encode_pwd = UiUtils.encodeString(password);
        String encode_saved = AppLockPrefs.getString(context, "k_l_p", null);
        if(TextUtils.equals(encode_pwd, encode_saved)){
            checked = true;
        }
        return checked;
    }

    public static boolean checkPasswordTip(Context context, String passwordTip){
        boolean checked = false;
        String encode_pwd = UiUtils.encodeString(passwordTip);
        String encode_saved = AppLockPrefs.getString(context, "k_l_pt", null);
        if(TextUtils.equals(encode_pwd, encode_saved)){
            checked = true;
        }
        return checked;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public static void setLockType(Context context, int lockType){
        AppLockPrefs.putInteger(context, "key_lock_type", lockType);
    }
}
