package app.util2;

import android.app.Activity;
import android.content.Context;

public final class ContextUtils {

    /**
     * False for null, and for an activity that is finishing or destroyed.
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isValid(Context context) {
        return isAlive(context);
    }
}
