/*
 * Loads a Typeface from app assets and keeps the first one loaded in a static field, which later
 * calls return without reading fontName.
 */
package com.ui.lib.font;

import android.content.Context;
import android.graphics.Typeface;

public final class FontLoader {

    private static Typeface cachedTypeface;

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = null;
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                return typeface;
            }
        }
        typeface = cachedTypeface;
        return typeface;
    }
}
