package com.filesystem.permissions;

import java.io.File;

/**
 * The permission helper that the booster screens keep a field for; Memory Boost asks it, through
 * a field that stays null, whether root can stop apps.
 */
public final class PermissionService {

    /**
     * True when an executable su binary is on the device.
     */
    public static boolean isRootGranted() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            File su = new File(dir, "su");
            if (su.isFile() && su.canExecute()) {
                return true;
            }
        }
        return false;
    }
}
