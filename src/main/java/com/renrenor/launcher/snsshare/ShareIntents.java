/*
 * Builds ACTION_SEND intents for sharing text or an image through other installed apps.
 * queryShareTargets asks the package manager for activities that accept the share, keeps only
 * those whose package is on a fixed list for the chosen mode, and sorts them by label for a
 * picker. shareToPackage then sends to one chosen package, while shareDirect sends with no package
 * set and lets the system resolve the target. Both senders add FLAG_ACTIVITY_NEW_TASK so they can
 * start from a non-activity context, and both swallow failures to start.
 */
package com.renrenor.launcher.snsshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareIntents {

    /**
     * Packages allowed as targets when sharing text; each resolved activity's package name is
     * compared against these entries.
     */
    private static final String[] textSharePackages = new String[]{
            "com.facebook.katana",
            "com.tencent.mm",
            "com.sina.weibo",
            "com.google.android.apps.plus",
            "com.twitter.android",
            "com.android.email",
            "com.google.android.gm",
    };

    /**
     * Packages allowed as targets when sharing an image, that is, when sharePic is true.
     */
    private static final String[] imageSharePackages = new String[]{
            "com.facebook.katana",
            "com.pinterest",
            "com.path",
            "com.instagram.android",
            "com.twitter.android",
    };

    /**
     * Returns null when the package manager reports no handler at all, otherwise a list, possibly
     * empty, of allowed handlers sorted by display label. Example: with sharePic false and
     * resolvers from com.android.email and an unlisted app, only the com.android.email entry is
     * kept.
     */
    public static List<ResolveInfo> queryShareTargets(Context context, boolean sharePic) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final String type = sharePic ? "image/*" : "text/plain";
        intent.setType(type);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> filterList = null;
        if (infos != null && !infos.isEmpty()) {
            filterList = new ArrayList<ResolveInfo>();
            String packageName = null;
            ResolveInfo info;
            for (int i = 0, count = infos.size(); i < count; i++) {
                info = infos.get(i);
                if (info != null) {
                    packageName = info.activityInfo.packageName;
                    // This one activity is skipped by its class name even though its package is on
                    // the text list, so only that package's other share activities can pass.
                    if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(info.activityInfo.name)) {
                        continue;
                    }
                    if (sharePic) {
                        for (String availablePackage : imageSharePackages) {
                            if (availablePackage.equals(packageName)) {
                                filterList.add(info);
                                break;
                            }
                        }
                        // Image mode never falls through to the text list, even for packages that
                        // appear on both lists.
                        continue;
                    }
                    for (String availablePackage : textSharePackages) {
                        if (availablePackage.equals(packageName)) {
                            filterList.add(info);
                            break;
                        }
                    }
                }
            }
            // DisplayNameComparator loads each label through the same package manager, so the
            // order follows the labels the user sees.
            Collections.sort(filterList, new ResolveInfo.DisplayNameComparator(pm));
        }
        return filterList;
    }

    /**
     * Starts an ACTION_SEND aimed at a single package. It returns silently when packageName is
     * empty or when building or starting the intent throws, so the caller never learns whether the
     * share started.
     */
    public static void shareToPackage(Context context, String packageName, String message, String subject, Uri shareUri) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (shareUri != null) {
                    if (!"com.google.android.apps.plus".equals(packageName)) {
                        intent.setType("image/*");
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                }
                if (!TextUtils.isEmpty(subject)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if (!TextUtils.isEmpty(message)) {
                    // For the com.facebook.katana package, EXTRA_TEXT carries a fixed string
                    // instead of the message; the message is still placed in the two extra keys
                    // below.
                    if ("com.facebook.katana".equals(packageName)) {
                        intent.putExtra(Intent.EXTRA_TEXT, "http://share.example/app");
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                    }
                    // The message is written under sms_body and content as well as EXTRA_TEXT,
                    // whatever the target package.
                    intent.putExtra("sms_body", message);
                    intent.putExtra("content", message);
                }
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }

    public static void shareDirect(Context context, String message, String subject, Uri shareUri) {
        final boolean hasMessage = !TextUtils.isEmpty(message);
        final boolean hasSubject = !TextUtils.isEmpty(subject);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            if (hasMessage) {
                intent.putExtra("sms_body", message);
                intent.putExtra("content", message);
            }
        } else {
            intent.setType("text/plain");
        }
        if (hasSubject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (hasMessage) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
