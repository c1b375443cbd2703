/*
 * Lets the user reset the lock password by re-confirming a Google account's credentials.
 * showResetDialog shows a confirm dialog. On confirm it picks an account and asks
 * AccountManager.confirmCredentials to verify it; ResetAccountCallback then reports the outcome to
 * the ResetCallback. The email used for matching is stored in AppLockPrefs under g_r_e by
 * saveEmail and read by getSavedEmail.
 */
package com.sellelia.aar.applock.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.DialogActions;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;

/**
 * 锁屏密码重置工具类（Google账号重置密码）
 */
public final class PasswordResetUtils {
    static final boolean DEBUG = AppConfig2.debug;

    public interface ResetCallback {
        // 账号验证未通过
        void onResetRequested();

        // 账号验证通过
        void onResetFinished();
    }

    /**
     * 显示重置密码警告对话框
     */
    public static void showResetDialog(final Activity activity, final ResetCallback callback) {
        AppDialogs.getInstance().showConfirmDialog(activity,
                activity.getString(R.string.applock_forget_password),
                activity.getString(R.string.applock_gp_reset_dialog_tips),
                activity.getString(R.string.applock_gp_reset_dialog_cancel),
                activity.getString(R.string.applock_gp_reset_dialog_ok),
                new DialogActions.DialogActionListener() {
                    @Override
                    public final void onConfirm() {
                        Account account = null;
                        final Account[] accounts = AccountManager.get(activity).getAccountsByType(
                                "com.google");
                        // getSavedEmail passes an empty default, so TextUtils.isEmpty covers both
                        // an unsaved email and a null one.
                        final String email = getSavedEmail(activity);
                        // With no saved email the first Google account is taken. With one, only an
                        // account whose name equals it exactly is taken.
                        if(accounts.length > 0){
                            if(TextUtils.isEmpty(email)){
                                account = accounts[0];
                            }else{
                                for (final Account acc : accounts) {
                                    if (email.equals(acc.name)) {
                                        account = acc;
                                        break;
                                    }
                                }
                            }                            
                        }
                        
                        if(account == null){
                            // With no match, an account is built from the saved email; with no
                            // email either the account check fails at once.
                            if(TextUtils.isEmpty(email)){
                                callback.onResetRequested();
                                return;
                            }
                            account = new Account(email, "com.google");
                        }
                        // Shows the system credential prompt over activity. Since no Handler is
                        // given, the result arrives later in ResetAccountCallback on the main
                        // thread.
                        AccountManager.get(activity).confirmCredentials(
                                account, null, activity,
                                new ResetAccountCallback(callback, activity), null);
                    }
                });
    }

    /**
     * 隐藏重置密码警告对话框
     */
    public static void dismissResetDialog() {
        AppDialogs.getInstance().dismissDialog();
    }

    /**
     * 获取保存的Google账号
     */
    public static String getSavedEmail(final Context context) {
        // Returns null only for a null context; otherwise the stored email or the empty default.
        if (context != null) {
            return AppLockPrefs.getString(context, "g_r_e", "");
        }
        return null;
    }

    /**
     * 保存输入的Google账号
     */
    public static void saveEmail(final Context context, final String email) {
        AppLockPrefs.putString(context, "g_r_e", email);
    }
}
