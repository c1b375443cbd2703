package org.welberia.callshow.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens other apps from the after-call window.
 */
public final class IntentUtils {

    // Opens the default messaging app; nothing happens when there is none.
    public static void openMessaging(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
