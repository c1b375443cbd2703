/*
 * Forwards each message the base class delivers to SystemUtils.showToast with the given context,
 * without filtering or queueing.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;

import com.renrenor.tools.booster.common.SystemUtils;

/**
 * Shows messages from the upgrade library as toasts.
 */
public class ToastNotifier extends org.guru.openapi.b_2 {
    @Override
    public final void a(Context context, String message) {
        SystemUtils.showToast(context, message);
    }
}
