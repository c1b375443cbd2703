// Stand-in for the maker's quit-clean library: the module is not part of this build, so it is never on.
package com.module.app.exit.clean;

import android.content.Context;

public final class ExitCleanManager {
    public static boolean isEnabled(Context context) {
        return false;
    }
}
