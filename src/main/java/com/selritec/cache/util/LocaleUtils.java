/*
 * Builds a short language tag from the default locale. It lowercases the language and appends -tw
 * only when the country is TW, in any letter case.
 */
package com.selritec.cache.util;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {
    private static String getLanguage3() {
        String lang = null;
        try {
            lang = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return lang;
    }

    private static String getCountry3() {
        String c = null;
        try {
            c = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return c;
    }

    public static String getLocaleTag() {
        String lang = null;

        String l = getLanguage3();
        String c = getCountry3();
        if (!TextUtils.isEmpty(l)) {
            if ("tw".equalsIgnoreCase(c)) {
                lang = "tw";
            }

            String locale = l.toLowerCase();

            // zh with country TW gives zh-tw, and en with country US gives en; an empty language
            // leaves lang null.
            lang = TextUtils.isEmpty(lang) ? locale : (locale + "-" + lang);
        }

        return lang;
    }

}
