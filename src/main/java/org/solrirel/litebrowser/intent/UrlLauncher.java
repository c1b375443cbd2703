package org.solrirel.litebrowser.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.utils.UrlUtils;
import org.solrirel.liteborwser.R;

public final class UrlLauncher {

    public static boolean openUrl(Context context, String url) {
        boolean result = true;
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + url.substring(13)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                return result;
            }
            return openFallback(context, url);
        }

        if (url.startsWith("mailto:")) {
            MailTo to = MailTo.parse(url);
            Intent intent = new Intent("android.intent.action.SEND");
            // The recipient is passed as a one-element array, and the message/rfc822 type below
            // asks for apps that handle mail messages.
            intent.putExtra("android.intent.extra.EMAIL", new String[]{to.getTo()});
            intent.putExtra("android.intent.extra.TEXT", to.getBody());
            intent.putExtra("android.intent.extra.SUBJECT", to.getSubject());
            intent.putExtra("android.intent.extra.CC", to.getCc());
            intent.setType("message/rfc822");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, 1);
            } catch (Exception e) {
                return false;
            }

            if (intent != null) {
                try {
                    // 网页中的intent只允许打开可浏览的页面, 不允许指定组件
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If no app accepts the restricted intent, the fallback decides the result.
                    result = openFallback(context, url);
                }
            } else {
                result = openFallback(context, url);
            }
            return result;
        }

        if (url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return result;
        }

        return openFallback(context, url);
    }

    /**
     * open a fallback url
     */
    private static boolean openFallback(Context context, String url) {
        String PARSE_URI_EXTRA_MARKET_PKG = "market://search?q=pname:";

        // Play Store URLs go to the store app first with the fade animations; if that fails they
        // continue like any other URL.
        if (UrlUtils.isGooglePlayUrl(url)
                && openInGooglePlay(context, url, R.anim.window_fade_in, R.anim.window_fade_out)) {
            return true;
        }

        Intent fallbackIntent;
        try {
            fallbackIntent = Intent.parseUri(url, 1);
        } catch (Exception e) {
            return false;
        }

        // Returns false whenever some activity resolves the parsed intent; only an unresolvable
        // intent that names a package leads to the market search, and one without a package also
        // ends in false.
        if (context.getPackageManager().resolveActivity(fallbackIntent, 0) != null) {
            return false;
        }

        String packageName = fallbackIntent.getPackage();
        if (packageName != null) {
            fallbackIntent = new Intent("android.intent.action.VIEW", Uri.parse(PARSE_URI_EXTRA_MARKET_PKG + packageName));
            fallbackIntent.addCategory("android.intent.category.BROWSABLE");
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(fallbackIntent);
            return true;
        }

        return false;
    }

    /**
     * 直接跳转至google play
     */
    private static boolean openInGooglePlay(Context context, String url, int enterAnim, int exitAnim) {
        boolean res = false;
        // Only tried when the store app is installed; the transition override needs an Activity,
        // so other contexts open without the custom animations.
        if (PackageUtils.isInstalled(context, "com.android.vending")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
                }
                res = true;
            } catch (Exception e) {
                res = false;
            }
        }
        return res;
    }

    /**
     * 设置全屏
     *
     * @param window     全屏窗口
     * @param fullScreen should set fullScreen
     */
    public static void setFullScreen(Window window, boolean fullScreen) {
        final WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        if (!fullScreen) {
            // -1025 is the bitwise complement of 0x400, so this clears exactly the bit the other
            // branch sets and leaves every other window flag as it was.
            localLayoutParams.flags &= -1025;
            window.setAttributes(localLayoutParams);
        } else {
            localLayoutParams.flags |= 0x400;
            window.setAttributes(localLayoutParams);
        }
    }

    public static boolean openWithPackage(Context context, String uri, String pkg) {
        boolean ret = false;
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            // An empty pkg lets the system pick any matching app; any failure, including no app to
            // handle the URI, leaves the result false.
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            //startActivity may throw exception if the context is Application
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }
}
