// Stands in for the guru upgrade SDK's upgrade info: the offered version, its texts and the downloaded APK.
package org.guru.a.b.a;

import java.io.File;

public class c_2 {
    public int versionCode;
    public String downloadUrl;
    public String apkPath;
    /** Description. */
    public String t;
    /** Title. */
    public String u;
    /** Logo image path. */
    public String z;
    /** String id of the "downloading" toast. */
    public int downloadingTip;

    /** Whether the offered version is valid, so that the upgrade may be shown. */
    public boolean f() {
        return versionCode > 0 && downloadUrl != null;
    }

    /** Whether the APK is downloaded and can be installed. */
    public boolean d() {
        return isApkReady();
    }

    public boolean isApkReady() {
        return apkPath != null && new File(apkPath).isFile();
    }
}
