// Stands in for the maker's interlaken utility library: opens a URL in the browser.
package org.interlaken.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserUtils {

    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
