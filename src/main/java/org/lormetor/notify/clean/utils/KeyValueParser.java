/*
 * Parses a comma-separated list of key:value pairs into a map from String keys to Integer values,
 * returning null for a null or empty input.
 */
package org.lormetor.notify.clean.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class KeyValueParser {
    /**
     * 用一个Map 来表示可配置的Key Value 对
     *
     * @Param str 配置的字符串
     */
    public static Map parseIntMap(String str) {
        Map retMap;
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            retMap = new HashMap<String, Integer>();
        } catch (Exception ex) {
            return null;
        }
        try {
            String[] splits = str.split(",");
            for (String s : splits) {
                String[] keyValue = s.split(":");
                // Entries that do not split into exactly two parts are skipped, so "a:1,b,c:1:2"
                // yields only a=1; a repeated key keeps its last value.
                if (keyValue.length == 2) {
                    int val;
                    try {
                        val = Integer.parseInt(keyValue[1]);
                    } catch (Exception ex) {
                        // A value that is not an int is stored as -1, so "b:x" gives b=-1.
                        val = -1;
                    }
                    retMap.put(keyValue[0], val);
                }
            }
            return retMap;
        } catch (Exception ex) {
            return retMap;
        }
    }
}
