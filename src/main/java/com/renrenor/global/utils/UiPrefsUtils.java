/*
 * Reads a boolean from the app's private "ui_shared_pref" preferences, returning false if the key
 * is absent or the read throws.
 */
package com.renrenor.global.utils;

import android.content.Context;

public final class UiPrefsUtils {
	
	public static boolean getUiPrefBoolean(final Context context,final String key){
		try {
			return context.getSharedPreferences("ui_shared_pref", Context.MODE_PRIVATE).getBoolean(key, false);
		} catch (Exception e) {
		}
		
		return false;
	}
}
