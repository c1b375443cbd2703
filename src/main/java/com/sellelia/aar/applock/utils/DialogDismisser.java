package com.sellelia.aar.applock.utils;

import android.app.Dialog;

/**
 * Dismisses a dialog without letting a detached window throw.
 */
public final class DialogDismisser {

    public static void dismiss(Dialog dialog) {
        UiUtils.dismissDialogSafely(dialog);
    }
}
