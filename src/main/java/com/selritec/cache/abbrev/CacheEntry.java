package com.selritec.cache.abbrev;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One cache-path rule of a package, as read from the pkgcache database or the cloud. Its path has
 * the form first[+second[+third]][//suffix]: the first three parts name directory levels under a
 * volume root, each as the MD5 hex of the lower-case name (CacheKeyHasher) or as the plain name;
 * the suffix is a plain relative path in which {id} stands for the query_abbrev row id.
 */
public final class CacheEntry {
    private static final Pattern ABBREV_REF = Pattern.compile("\\{(\\d+)\\}");
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public long pathId;
    public int pathType;
    public String path;
    public int cleanType;
    public int cleanLevel;
    public int cleanAdv;
    public int cleanPro;
    public String langNameDesc;
    public long pkgId;
    public String pkgName;
    /** The rule path as it was stored, kept when path is rebuilt. */
    public String rule;
    /** 1 for a local rule, 2 for a cloud rule that needs a flag to be selectable. */
    public int type;
    public int localFlag;
    public int cloudFlag;
    public PathInfo pathInfo;
    public PathCodec codec;
    public Map<String, AbbrevRecord> abbrevRecords;

    /**
     * Fills pathInfo and abbrevRecords from codec; a rule without a type counts as local. Called
     * again once the codec's parts are resolved, it refreshes pathInfo and keeps the abbrevs.
     */
    public void prepare() {
        if (codec == null) {
            codec = PathCodec.parse(path);
        }
        if (codec == null) {
            return;
        }
        if (rule == null) {
            rule = path;
        }
        if (type == 0) {
            type = 1;
        }
        pathInfo = new PathInfo();
        pathInfo.path = codec.first;
        pathInfo.subPath = codec.second;
        pathInfo.encoded = !PathCodec.isHash(codec.first);
        if (!TextUtils.isEmpty(codec.suffix)) {
            Matcher m = ABBREV_REF.matcher(codec.suffix);
            while (m.find()) {
                if (abbrevRecords == null) {
                    abbrevRecords = new HashMap<>();
                }
                if (!abbrevRecords.containsKey(m.group())) {
                    abbrevRecords.put(m.group(), new AbbrevRecord(Long.parseLong(m.group(1))));
                }
            }
        }
    }

    /**
     * True when the file at path exists and has not been modified for the given number of days.
     */
    public static boolean isCacheHit(long days, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && System.currentTimeMillis() - file.lastModified() >= days * DAY_MS;
    }

    /**
     * A rule with a clean time of n days matches only paths left untouched for n days; 0 or less
     * matches every path.
     */
    public static boolean matchesCleanTime(int days, String path) {
        if (days <= 0) {
            return true;
        }
        return isCacheHit(days, path);
    }

    /**
     * Finds the directories the entry's rule names on the volume and returns them as one app-cache
     * item (type 2); paths is empty when nothing on the volume matches. The optional label,
     * package name, icon and summary are copied onto the item when given.
     */
    public static ScanItem buildScanItem(Context context, CacheEntry entry, VolumeInfo volume,
            String label, String packageName, Drawable icon, String summary) {
        ScanItem item = new ScanItem();
        item.type = 2;
        item.paths = new ArrayList<>();
        item.name = entry.pkgName;
        item.packageName = packageName != null ? packageName : entry.pkgName;
        item.label = label;
        item.icon = icon;
        item.summary = summary;
        item.detail = volume;
        item.key = label != null ? label : entry.pkgName;
        item.count = entry.cloudFlag;
        item.checked = entry.cleanType == 1;
        PathCodec codec = entry.codec != null ? entry.codec : PathCodec.parse(entry.path);
        if (codec == null || volume == null || TextUtils.isEmpty(volume.path)) {
            return item;
        }
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(volume.path));
        for (String part : new String[]{codec.first, codec.second, codec.third}) {
            if (TextUtils.isEmpty(part)) {
                break;
            }
            List<File> next = new ArrayList<>();
            for (File dir : dirs) {
                String[] names = FileScanUtils.scanFiles(dir);
                if (names == null) {
                    continue;
                }
                for (String name : names) {
                    File child = new File(dir, name);
                    if (child.isDirectory() && PathCodec.matches(part, name)) {
                        next.add(child);
                    }
                }
            }
            dirs = next;
        }
        if (!TextUtils.isEmpty(codec.suffix)) {
            String suffix = expandAbbrevs(codec.suffix, entry.abbrevRecords);
            List<File> next = new ArrayList<>();
            for (File dir : dirs) {
                File child = new File(dir, suffix);
                if (child.exists()) {
                    next.add(child);
                }
            }
            dirs = next;
        }
        for (File dir : dirs) {
            item.paths.add(dir.getAbsolutePath());
            item.size += sizeOf(dir);
        }
        if (!item.paths.isEmpty()) {
            item.category = item.paths.get(0);
        }
        return item;
    }

    private static String expandAbbrevs(String suffix, Map<String, AbbrevRecord> records) {
        if (records == null) {
            return suffix;
        }
        for (Map.Entry<String, AbbrevRecord> e : records.entrySet()) {
            if (e.getValue().abbrev != null) {
                suffix = suffix.replace(e.getKey(), e.getValue().abbrev);
            }
        }
        return suffix;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static final class PathInfo {
        /** First directory level of the rule. */
        public String path;
        /** Second directory level, or null. */
        public String subPath;
        /** True when path and subPath are plain names that must be hashed to match a key. */
        public boolean encoded;
    }

    /**
     * The parts of a rule path, and the codec between plain relative paths and the dir keys of the
     * rule databases ("+"-joined MD5 hex of each lower-case segment).
     */
    public static final class PathCodec {
        public String first;
        public String second;
        public String third;
        public String suffix;

        /** Splits first[+second[+third]][//suffix]; null when there is no first part. */
        public static PathCodec parse(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            PathCodec codec = new PathCodec();
            String head = path;
            int cut = path.indexOf("//");
            if (cut >= 0) {
                head = path.substring(0, cut);
                codec.suffix = path.substring(cut + 2);
            }
            String[] parts = head.split("\\+", 3);
            codec.first = parts[0];
            codec.second = parts.length > 1 ? parts[1] : null;
            codec.third = parts.length > 2 ? parts[2] : null;
            if (TextUtils.isEmpty(codec.first)) {
                return null;
            }
            return codec;
        }

        /** The plain relative path in one spelling: no empty segments, no leading or trailing "/". */
        public static String decode(String path) {
            return TextUtils.join("/", splitPath(path));
        }

        /** The dir key of a plain relative path. */
        public static String encode(String path) {
            return joinPath(encodePath(path));
        }

        /** The hashed segments of a plain relative path. */
        public static String[] encodePath(String path) {
            String[] segments = splitPath(path);
            for (int i = 0; i < segments.length; i++) {
                segments[i] = CacheKeyHasher.hash(segments[i]);
            }
            return segments;
        }

        public static String joinPath(String[] segments) {
            return TextUtils.join("+", segments);
        }

        public static String[] splitPath(String path) {
            List<String> segments = new ArrayList<>();
            if (path != null) {
                for (String s : path.split("/")) {
                    if (s.length() > 0) {
                        segments.add(s);
                    }
                }
            }
            return segments.toArray(new String[segments.size()]);
        }

        static boolean isHash(String part) {
            return part != null && part.matches("[0-9a-f]{32}");
        }

        static boolean matches(String part, String name) {
            return isHash(part) ? part.equals(CacheKeyHasher.hash(name)) : part.equalsIgnoreCase(name);
        }
    }
}
