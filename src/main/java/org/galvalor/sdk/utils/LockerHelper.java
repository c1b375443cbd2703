package org.galvalor.sdk.utils;

import android.content.Context;

public final class LockerHelper {

    /**
     * Remembers that the user closed the camera guide without installing.
     */
    public static void onCameraGuideClosed(Context context) {
        PreferenceHelper.putBoolean(context, "locker.camera.guide.closed", true);
    }
}
