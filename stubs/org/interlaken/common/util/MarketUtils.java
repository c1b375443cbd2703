// Stands in for the maker's interlaken utility library: opens an app's page in the app store.
package org.interlaken.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class MarketUtils {

    public static boolean isMarketAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The channel goes to the store as the install referrer.
     */
    public static boolean openMarket(Context context, String packageName, String channel) {
        String url = "market://details?id=" + packageName;
        if (!TextUtils.isEmpty(channel)) {
            url += "&referrer=" + Uri.encode("id=" + channel);
        }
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
