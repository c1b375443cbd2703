/*
 * Joins a collection's elements with commas, optionally wrapping each in single quotes, and
 * returns null for a null or empty collection.
 */
package com.selritec.storage;

import java.util.Collection;

/**
 * 集合拼接
 */
public final class CollectionJoiner {

    /**
     * 把集合用逗号连接成字符串
     *
     * @param c
     *            集合
     * @param cell
     *            是否需要单引号
     * @return 集合为空时返回 null
     */
    public static <T> String join(Collection<T> c, boolean cell) {
        String content = null;
        if (c != null && !c.isEmpty()) {

            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (Object s : c) {
                // A comma goes before every element except the first. Example: ["a", "b"] gives
                // "a,b", or "'a','b'" when cell is true. Elements are appended in their string
                // form, so a null element shows as null.
                if (index != 0) {
                    sb.append(",");
                }
                if (cell) {
                    sb.append("'");
                }
                sb.append(s);
                if (cell) {
                    sb.append("'");
                }
                index++;
            }
            content = sb.toString();
        }
        return content;
    }

}
