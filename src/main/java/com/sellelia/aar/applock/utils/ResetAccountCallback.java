/*
 * Receives the confirmCredentials result and reports it to the ResetCallback: a false
 * KEY_BOOLEAN_RESULT calls onResetRequested, a true one calls onResetFinished.
 */
package com.sellelia.aar.applock.utils;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sellelia.aar.applock.R;

import java.io.IOException;

/**
 * 密码重置回调
 */
final class ResetAccountCallback implements AccountManagerCallback<Bundle>{
    final PasswordResetUtils.ResetCallback callback;
    final Activity activity;

    ResetAccountCallback(final PasswordResetUtils.ResetCallback callback, final Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run(final AccountManagerFuture<Bundle> f) {
        try {
            final Bundle data = f.getResult();
            // With a null callback the else branch checks again, so neither method is called.
            if(!data.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) && callback != null){
                callback.onResetRequested();
            } else {
                if(callback != null){
                    callback.onResetFinished();
                }
            }
        } catch (final OperationCanceledException e) {
            // Cancellation ends silently, and network or authenticator errors only show a short
            // toast. No callback fires on any of these failures.
            if (PasswordResetUtils.DEBUG) e.printStackTrace();
        } catch (final IOException e) {
            if (PasswordResetUtils.DEBUG) e.printStackTrace();
            ToastUtils.showToastSafely(
                    Toast.makeText(activity, activity.getString(R.string.applock_gp_error_no_network), Toast.LENGTH_SHORT));
        } catch (final AuthenticatorException e) {
            if (PasswordResetUtils.DEBUG) e.printStackTrace();
            ToastUtils.showToastSafely(
                    Toast.makeText(activity, activity.getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT));
        }
    }
}
