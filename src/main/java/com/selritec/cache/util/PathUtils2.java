/*
 * Small string helpers for paths and comma lists: ensuring a trailing separator, swapping it for a
 * "0" suffix, and splitting on commas.
 */
package com.selritec.cache.util;

import android.text.TextUtils;

import java.io.File;

public final class PathUtils2 {

    /**
     * 如果路径字符串未以文件分隔符结尾,则在末尾添加文件分隔符
     */
    public static String withTrailingSeparator(String file) {
        // Example with '/' as the separator: "/sdcard/a" becomes "/sdcard/a/", "/sdcard/a/" is
        // returned unchanged, and null or "" becomes "/".
        if (TextUtils.isEmpty(file)) {
            file = File.separator;
        } else if (file.charAt(file.length() - 1) != File.separatorChar) {
            file += File.separatorChar;
        }
        return file;
    }

    /**
     * <p>
     * 规则化文件夹路径字符串
     * </p>
     * 去掉末尾的文件分隔符后加上0后缀.
     */
    public static String withZeroSuffix(String folder) {
        // Only one trailing separator is removed: "/a/" and "/a" both give "/a0", "/a//" gives
        // "/a/0", and empty gives "0".
        if (TextUtils.isEmpty(folder)) {
            return "0";
        } else if (folder.charAt(folder.length() - 1) != File.separatorChar) {
            return folder.concat("0");
        } else {
            return folder.substring(0, folder.length() - 1).concat("0");
        }
    }

	/**
	 * 拆分逗号分隔的列表
	 * 
	 * @param commaList 逗号分隔的列表, 为 null 时返回 null
	 */
	public static String[] splitCommaList(String commaList) {
		String[] collections = null;
		if (commaList != null) {
			// String.split drops trailing empty strings, so "a,b,," yields two elements, while ""
			// yields one empty element.
			collections = commaList.split(",");
		}
		return collections;
	}
}
