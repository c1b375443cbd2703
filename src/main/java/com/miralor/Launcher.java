/*
 * Strategies that try to open an update's target from a NoxInfo with an ACTION_VIEW intent,
 * returning true only once an activity has started. MarketLauncher handles store details links
 * found in downloadUrl, and UrlLauncher handles the info's web URL. Both turn a failure to start
 * into false.
 */
package com.miralor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public interface Launcher {

    boolean open(Context context, NoxInfo info, String id);

    final class MarketLauncher implements Launcher {

        @Override
        public final boolean open(Context context, NoxInfo info, String id) {
            final boolean isOpen;
            // Only download URLs with the market details prefix qualify, and the intent opens that
            // download URL.
            isOpen = !TextUtils.isEmpty(info.downloadUrl) && info.downloadUrl.startsWith("market://details?");
            if (isOpen) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.downloadUrl));
                // Needed because the Context may not be an Activity, and starting an activity from
                // a non-Activity context without a new task throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from startActivity, such as no matching activity, falls through to
                // return false.
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    final class UrlLauncher implements Launcher {

        @Override
        public final boolean open(Context context, NoxInfo info, String id) {
            // getWebUrl is read only after hasWebUrl confirms it, so a missing URL returns false
            // with no intent.
            if (info.hasWebUrl()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.getWebUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
