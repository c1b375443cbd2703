/*
 * Turns share links found in pages into plain-text ACTION_SEND intents aimed at one named app, and
 * only when that app is installed. shareToWhatsApp takes the text after a fixed prefix, while
 * shareFromUrlParam takes it from the first query parameter with a given prefix. Both decode the
 * text as UTF-8 and pass it to sendText, which swallows start failures, so true means an intent
 * was built and handed over, not that the app opened.
 */
package org.solrirel.litebrowser.intent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.interlaken.common.utils.PackageUtils;

public final class ShareLauncher {

    @SuppressLint("LongLogTag")
    public static boolean shareToWhatsApp(Context context, String url) {
        if (url.startsWith("whatsapp://send?text=") && PackageUtils.isInstalled(context, "com.whatsapp")) {
            try {
                String text = url.substring(21);
                text = URLDecoder.decode(text, "UTF-8");
                sendText(context, text, "", "com.whatsapp");
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Share to other apps from url params.
     */
    @SuppressLint("LongLogTag")
    public static boolean shareFromUrlParam(Context context, String url, String parseTag, String paramPrefix, String pkg) {
        boolean shared = false;
        if (PackageUtils.isInstalled(context, pkg)) {
            // Share.
            try {
                if (url.contains(parseTag)) {
                    // Only URLs with exactly one '?' are parsed; with none or several, shared
                    // stays false.
                    String[] splits = url.split("\\?");
                    if (splits != null && splits.length == 2) {
                        String params = splits[1];
                        splits = params.split("&");
                        for (int i = 0; i < splits.length; i++) {
                            String param = splits[i];
                            if (!TextUtils.isEmpty(param) && param.startsWith(paramPrefix)) {
                                // Drops the first two characters of the matched parameter, e.g.
                                // "t=a%2Bb" becomes "a%2Bb" and then "a+b"; if decoding fails the
                                // undecoded text is sent, and the break sends only the first
                                // match.
                                params = param.substring(2);
                                try {
                                    params = URLDecoder.decode(params, "UTF-8");
                                } catch (Exception e) {
                                }
                                sendText(context, params, "", pkg);
                                shared = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return shared;
    }

    /**
     * 分享文字
     */
    private static void sendText(Context context, String content, String title, String pkg) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // setPackage restricts resolution to that one app, and NEW_TASK is added because the
        // context may not be an Activity.
        sendIntent.setPackage(pkg);
        if (!TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(content)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
        }
    }
}
