// Stands in for the Lausanne app-identity SDK: it gives the SHA-1 of this app's signing certificate.
package org.lausanne;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public final class Lausanne {
    private static final Lausanne instance = new Lausanne();
    private byte[] signatureHash;

    public static Lausanne getInstance() {
        return instance;
    }

    /**
     * Null when the running application or its signature can't be read.
     */
    public synchronized byte[] getSignatureHash() {
        if (signatureHash == null) {
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatureHash = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            } catch (Exception ignored) {
            }
        }
        return signatureHash;
    }
}
