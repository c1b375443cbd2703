package com.obvabex.taskmanager;

import android.content.Context;

/**
 * Switches of the task manager, from its cloud config.
 */
public final class TaskManagerConfig {

    /** The accessibility guide is shown unless the config turns it off with "0". */
    public static boolean isAccessibilityGuideEnabled(Context context) {
        return !"0".equals(CloudConfigHelper.getCloudString(context, "accessibility_guide_enable"));
    }
}
