/*
 * Holds one cleaning rule: raw string fields as read from storage, parsed forms filled in by the
 * parse methods, and per-match paths set after scanning. Each parse method reads one raw field
 * (langNameAlert, dirsRaw, langCodes or subdirsRaw) and writes the matching parsed field. None of
 * them is called by the class itself, so callers invoke the ones they need after filling the raw
 * fields. getLocalName then reads the localizedNames map built by parseNameMapJson or
 * parseNameMapPipe, and equality and hashing are by identity.
 */
package com.selritec.residual.model;

import android.text.TextUtils;

import com.selritec.cache.util.LocaleUtils;
import com.selritec.cache.util.PathUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleDef implements Cloneable {
    public int resCode;
    public int pathId;
    public String dir;
    public int cleanType;
    public int contentType;
    public String langCodes;
    public int cleanAdvice;
    public String dirsRaw;
    public String langNameAlert;
    public HashMap<String, CacheEntry> localizedNames;
    public int cleanTime;
    public String subdirsRaw;
    public String note;

    public String alias;
    public int flags;
    public int schemaVersion;

    @Deprecated
    public long legacyTime = 0L;

    public List<String> dirs;
    public TreeSet<String> langSet;
    public List<SubDir> subdirs;

    public String absolutePath;
    public String fullPath;
    public List<String> extraPaths;
    public RuleDef parent;
    public List<RuleDef> children;

    {
        // Runs before any constructor body, so every new RuleDef starts with schemaVersion 2 and
        // resCode 1.
        schemaVersion = 2;
        resCode = 1;
    }

    public final String toString() {
        return super.toString();
    }

    /**
     * A shallow copy, so that each folder a rule matches keeps its own paths.
     */
    public final RuleDef copy() {
        // clone cannot throw here because the class implements Cloneable. Lists, maps, parent and
        // children stay shared, so changing localizedNames on a copy changes it for the original
        // too, while reassigning a field such as absolutePath does not.
        try {
            return (RuleDef) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final void parseNameMapJson() {
        if (TextUtils.isEmpty(this.langNameAlert)) {
            return;
        }
        // An empty or unparseable string leaves localizedNames as it was; otherwise the map is
        // replaced by a new one, and a failure partway keeps the entries read so far.
        try {
            JSONArray arr = new JSONArray(this.langNameAlert);
            if (arr.length() == 0) {
                return;
            }
            this.localizedNames = new HashMap<String, CacheEntry>(arr.length());
            for (int i = 0, n = arr.length(); i < n; i++) {
                JSONObject o = arr.getJSONObject(i);
                // Each item maps its "p" value to an entry whose label is "r" and detail is "s"; a
                // repeated key keeps the last item.
                String langCode = o.optString("p");
                String name = o.optString("r");
                String sha1 = o.optString("s");
                CacheEntry entry = new CacheEntry();
                entry.label = name;
                entry.detail = sha1;
                this.localizedNames.put(langCode, entry);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses entries of the form "lang1,lang2:version,..." separated by '|'.
     */
    public final void parseNameMapPipe() {
        if (TextUtils.isEmpty(this.langNameAlert)) {
            return;
        }
        String[] segments = this.langNameAlert.split("\\|");
        if (segments == null || segments.length == 0) {
            return;
        }

        int count = segments.length;
        // Unlike parseNameMapJson, this adds to an existing map instead of replacing it.
        if (this.localizedNames == null) {
            this.localizedNames = new HashMap<String, CacheEntry>(count);
        }
        for (int i = 0; i < count; i++) {
            // Example: "en,fr:3,x" splits into "en,fr" and "3,x", the version becomes 3, and both
            // "en" and "fr" point to one shared entry with a null label. A segment with no ':' or
            // with more than one is skipped, and so is "zh:", because split drops the trailing
            // empty string and leaves one part.
            String[] parts = segments[i].split(":");
            if (parts == null || parts.length != 2) {
                continue;
            }
            String langKey = parts[0];
            String data = parts[1];
            if (TextUtils.isEmpty(data)) {
                continue;
            }

            String[] payload = data.split(",");
            if (payload == null || payload.length == 0) {
                continue;
            }

            String versionStr = payload[0];
            CacheEntry entry = new CacheEntry();
            try {
                // parseLong runs before any put, so a non-numeric version skips the whole segment.
                entry.version = Long.parseLong(versionStr);
                String[] langs = langKey.split(",");
                for (int j = 0, jn = langs.length; j < jn; j++) {
                    this.localizedNames.put(langs[j], entry);
                }
            } catch (Exception e) {
            }
        }
    }

    public final String getLocalName() {
        if (this.localizedNames == null) {
            return null;
        } else {
            // Falls back to the "en" entry when the current tag has no entry or an empty label,
            // and returns null if that fallback is also missing or unlabeled; entries from
            // parseNameMapPipe have null labels, so on their own they give null.
            String tag = LocaleUtils.getLocaleTag();
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            CacheEntry entry = this.localizedNames.get(tag);
            if (entry == null || TextUtils.isEmpty(entry.label)) {
                entry = this.localizedNames.get("en");
            }

            if (entry == null) {
                return null;
            }
            String label = entry.label;
            if (TextUtils.isEmpty(label)) {
                label = null;
            }
            return label;
        }
    }

    public final void parseDirs() {
        // Replaces dirs with the non-empty items of dirsRaw; an empty dirsRaw leaves dirs
        // unchanged.
        if (!TextUtils.isEmpty(this.dirsRaw)) {
            String[] items = PathUtils2.splitCommaList(this.dirsRaw);
            this.dirs = new ArrayList<String>(items.length);
            String[] arr$ = items;
            int i$ = 0;
            int len$ = arr$.length;

            while (true) {
                if (i$ >= len$) {
                    break;
                }
                String item = arr$[i$];
                if (!TextUtils.isEmpty(item)) {
                    this.dirs.add(item);
                }
                ++i$;
            }
        }
    }

    public final void parseLangSet() {
        if (!TextUtils.isEmpty(this.langCodes)) {
            String[] codes = this.langCodes.split(",");
            // The TreeSet sorts and drops duplicates, e.g. "fr,en,fr" gives [en, fr]; an empty
            // item between two commas is kept as an empty string.
            this.langSet = new TreeSet<String>(Arrays.asList(codes));
        }
    }

    public final void parseSubdirs() {
        if (!TextUtils.isEmpty(this.subdirsRaw)) {
            if (this.subdirs == null) {
                this.subdirs = new ArrayList<SubDir>();
            }

            // Appends to any existing list, so calling this twice duplicates entries;
            // parseSubdirList cannot return null here because raw was checked non-empty.
            this.subdirs.addAll(RuleDef.SubDir.parseSubdirList(this.subdirsRaw));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    public static final class SubDir {
        public String suffix;
        public int minVersion;
        public int maxVersion;
        public String langCode;
        public String pkgName;
        public String dirName;

        public static List<SubDir> parseSubdirList(String raw) {
            List<SubDir> list = null;

            if (!TextUtils.isEmpty(raw)) {
                list = new ArrayList<SubDir>();
                String[] parts = raw.split(",");

                String[] arr$ = parts;
                int i$ = 0;

                for (int len$ = arr$.length; i$ < len$; ++i$) {
                    String part = arr$[i$];
                    SubDir subDir = null;
                    if (!TextUtils.isEmpty(part)) {
                        subDir = new SubDir();
                        // Each non-empty part must read name:min:max with integers in the last two
                        // fields, or an exception reaches the caller. Extra fields are ignored,
                        // and an empty part, as in "a:1:2,,b:3:4", adds a null element.
                        String[] fields = part.split(":");
                        subDir.dirName = fields[0];
                        subDir.minVersion = Integer.parseInt(fields[1]);
                        subDir.maxVersion = Integer.parseInt(fields[2]);
                    }

                    list.add(subDir);
                }
            }

            return list;
        }
    }
}
