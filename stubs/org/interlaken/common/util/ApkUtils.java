// Stands in for the maker's APK helper (org.interlaken): starts the system installer, and the bytes of a signing certificate.
package org.interlaken.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;

public final class ApkUtils {

    private ApkUtils() {
    }

    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The first certificate, or null. */
    public static byte[] getSignatureData(Signature[] signatures) {
        return signatures != null && signatures.length > 0 ? signatures[0].toByteArray() : null;
    }
}
