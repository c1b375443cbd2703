/*
 * Recreates a launcher shortcut by broadcasting an uninstall intent and then an install intent. It
 * records the app version under a preference key, so the pair is sent once per version unless
 * forced.
 */
package com.renrenor.global.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.interlaken.common.util.VersionUtils;

public final class ShortcutUtils {

	public static void refreshShortcut(Context c, String name, int iconRes,
			ComponentName launchComp, String shortcutPrefKey, boolean force) {
		int version = VersionUtils.getVersionCode(c);
		// E.g. if 12 was stored and the app is now 13, or force is true, the shortcut is rebuilt;
		// with no record the stored default 0 also triggers it.
		if (SharedPrefsUtils.getInt(c, shortcutPrefKey, 0) != version || force) {
			Intent startIntent = new Intent();
			startIntent.setComponent(launchComp);
			startIntent.setAction("android.intent.action.MAIN");

			Intent i1 = new Intent();
			i1.putExtra("android.intent.extra.shortcut.INTENT", startIntent);
			i1.putExtra("android.intent.extra.shortcut.NAME", name);
			i1.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			
			Intent i2 = new Intent();
			i2.putExtra("android.intent.extra.shortcut.INTENT", startIntent);
			i2.putExtra("android.intent.extra.shortcut.NAME", name);
			i2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(c, iconRes));
			i2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

			// duplicate=false asks the launcher not to add a second copy; a forced refresh leaves
			// the extra unset.
			if (!force) {
				i1.putExtra("duplicate", false);
				i2.putExtra("duplicate", false);
			}
			try {
				c.sendBroadcast(i1);
				c.sendBroadcast(i2);
			} catch (Exception e) {
			}
			// The version is stored even when sending the broadcasts threw.
			SharedPrefsUtils.putInt(c, shortcutPrefKey, version);
		}
	}

	public static void addShortcut(Context c, String name, int iconRes,
			ComponentName launchComp, String shortcutPrefKey) {
		refreshShortcut(c, name, iconRes, launchComp, shortcutPrefKey, false);
	}

}
