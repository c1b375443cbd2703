/*
 * Finds leftover folders on one storage volume by matching path rules from a local database
 * against the files on that volume. scanResidual loads each rule row into a RawPath, and
 * buildScanRules splits each row's path pattern into '/'-separated segments. matchFiles walks the
 * volume one segment level at a time and derives package names from regex groups. scanResidual
 * then drops results whose packages the caller lists, returns one RuleDef copy per matched folder,
 * and passes the language entries of all results, grouped by version, to
 * ResidualDao.fillLanguageNames.
 */
package com.selritec.residual.scan;

import android.content.Context;
import android.database.Cursor;

import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.database.SafeDatabase;
import com.selritec.database.archive.PkgCacheFiles;
import com.selritec.residual.model.CacheEntry;
import com.selritec.residual.model.RuleDef;
import com.selritec.storage.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResidualScanner {

    /**
     * A segment holding any of these characters is matched as a regex against directory listings
     * instead of checked by name; '.' and '-' are included, so "cache.db" also matches "cachexdb",
     * while "my-app" still matches only itself.
     */
    static char[] regexMetaChars;

    static {
        // Sorted so the binary search in containsRegexMeta() works correctly.
        regexMetaChars = new char[]{
                '$', '(', ')', '*', '+', '-', '.', '?', '[', '\\', ']', '^', '{', '|', '}'
        };
    }

    /**
     * Splits an arg list separated by '+' into a list of strings.
     */
    private static List<String> splitPlusList(String raw) {
        // A raw value "a+b" gives [a, b]; split drops trailing empty pieces.
        String[] split = raw.split("\\+");
        List<String> list = new ArrayList<>();
        if ((split != null) && (split.length > 0)) {
            int i = 0;
            for (int len = split.length; i < len; i++) {
                list.add(split[i]);
            }
        }
        return list;
    }

    /**
     * Tests a path segment for any characters used for regular expressions.
     */
    private static boolean containsRegexMeta(String rawPath) {
        for (int i = 0; i < rawPath.length(); i++) {
            char ch = rawPath.charAt(i);
            // binarySearch on a sorted char[] — regexMetaChars is sorted ascending.
            if (Arrays.binarySearch(regexMetaChars, ch) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a scan list from the rules,
     * after the segmentation and calculation of the path.
     */
    private static List<ScanRule> buildScanRules(List<RawPath> rawPaths) {
        List<ScanRule> result = new ArrayList<>();
        if (!rawPaths.isEmpty()) {
            for (RawPath rawPath : rawPaths) {
                ScanRule scanRule = null;
                String pathRemaining = rawPath.pattern;

                while (true) {
                    int sep = pathRemaining.indexOf(47); // '/' (47)
                    // Splitting stops at a leading '/' or at a '/' among the last two characters,
                    // which then stays in the final segment. Example: "a/b/cd" gives segments a, b
                    // and cd, while "a/b" stays the single segment "a/b".
                    if (sep <= 0 || sep >= pathRemaining.length() - 2) {
                        break;
                    }
                    String seg = pathRemaining.substring(0, sep);
                    pathRemaining = pathRemaining.substring(sep + 1);

                    if (scanRule == null) {
                        scanRule = new ScanRule();
                        scanRule.segments = new ArrayList<>();
                        scanRule.pattern = rawPath.pattern;
                        scanRule.pkgList = splitPlusList(rawPath.pkgArgs);
                    }
                    PathSegment segment = new PathSegment();
                    segment.name = seg;
                    segment.isRegex = containsRegexMeta(seg);
                    scanRule.segments.add(segment);
                }

                // A pattern that never split still gets a rule, with the whole pattern as its only
                // segment.
                if (scanRule == null) {
                    scanRule = new ScanRule();
                    scanRule.segments = new ArrayList<>();
                    scanRule.pattern = rawPath.pattern;
                    scanRule.pkgList = splitPlusList(rawPath.pkgArgs);
                }
                PathSegment lastSeg = new PathSegment();
                lastSeg.isRegex = containsRegexMeta(pathRemaining);
                lastSeg.name = pathRemaining;
                scanRule.segments.add(lastSeg);

                scanRule.ruleDef = rawPath.ruleDef;
                scanRule.pkgArgs = rawPath.pkgArgs;
                result.add(scanRule);
            }
        }
        return result;
    }

    /**
     * Matches the file according to the rules, and get a list of ScanResult.
     */
    private static List<ScanResult> matchFiles(
            List<ScanRule> scanRules,
            String[] topLevelNames,
            String mountPath) {

        List<ScanResult> result = new ArrayList<>();
        // tmpB holds the files matched at the current segment level and tmpA collects the next
        // level. After each segment tmpA moves into tmpB, so tmpB ends up holding the files that
        // matched every segment.
        List<File> tmpA = new ArrayList<>();
        List<File> tmpB = new ArrayList<>();

        for (ScanRule rule : scanRules) {
            if (rule.segments == null || rule.segments.isEmpty()) {
                continue;
            }
            tmpA.clear();
            tmpB.clear();

            for (int segIdx = 0; segIdx < rule.segments.size(); segIdx++) {
                if (segIdx == 0) {
                    // First segment: start from the mount root.
                    tmpB.add(new File(mountPath));
                }

                PathSegment seg = rule.segments.get(segIdx);
                if (!seg.isRegex) {
                    // Literal (non-wildcard) path segment — just check existence.
                    for (File dir : tmpB) {
                        File child = new File(dir, seg.name);
                        if (!child.exists()) {
                            // A parent without the literal child is skipped; other parent
                            // directories that have it are kept.
                            continue;
                        }
                        tmpA.add(child);
                    }
                } else {
                    // Wildcard/regex segment — match against file listing.
                    Matcher matcher = Pattern.compile(seg.name).matcher("");
                    for (File dir : tmpB) {
                        // Regular files and missing paths are skipped as parents because they
                        // cannot be listed.
                        if (dir.isFile() || !dir.exists()) {
                            continue;
                        }
                        String[] names;
                        // At the first level dir is always the mount root, which is why the
                        // caller's topLevelNames can stand in for a listing.
                        if (segIdx == 0) {
                            // Use the pre-fetched top-level names.
                            names = topLevelNames;
                        } else {
                            // Scan the directory.
                            names = FileScanUtils.scanFiles(dir);
                        }
                        if (names == null || names.length <= 0) {
                            continue;
                        }
                        for (int i = 0; i < names.length; i++) {
                            matcher.reset(names[i].toLowerCase());
                            if (matcher.matches()) {
                                tmpA.add(new File(dir, names[i]));
                            }
                        }
                    }
                }

                tmpB.clear();
                tmpB.addAll(tmpA);
                tmpA.clear();

                // Once no file matches a level, deeper segments are not tried.
                if (tmpB.isEmpty()) {
                    break;
                }
            }

            if (tmpB.isEmpty()) {
                continue;
            }

            // Build the matched results with package association.
            String fullPatternPath = new File(mountPath, rule.pattern).getAbsolutePath();
            Matcher fullMatcher = Pattern.compile(fullPatternPath, Pattern.CASE_INSENSITIVE).matcher("");
            List<ScanResult> matchedResults = new ArrayList<>();

            for (File file : tmpB) {
                ScanResult scanResult = new ScanResult();
                String filePath = file.getAbsolutePath();
                scanResult.packages = new ArrayList<>();
                scanResult.path = filePath;

                fullMatcher.reset(filePath);
                if (fullMatcher.matches()) {
                    // groupCount is the number of capture groups in the full pattern, so a
                    // placeholder beyond it stays in the package name unchanged.
                    int groupCount = fullMatcher.groupCount();
                    if (rule.pkgList != null && !rule.pkgList.isEmpty()) {
                        for (String pkgArg : rule.pkgList) {
                            for (int grp = 1; grp <= groupCount; grp++) {
                                String replacement = fullMatcher.group(grp);
                                // Placeholder {n} takes regex group n+1. Example: pattern
                                // "appdata/(\\w+)/cache" with package arg "com.{0}" on file
                                // ".../appdata/notes/cache" gives "com.notes".
                                pkgArg = pkgArg.replaceAll("\\{" + (grp - 1) + "\\}", replacement);
                            }
                            scanResult.packages.add(pkgArg);
                        }
                    }
                }

                scanResult.ruleDef = rule.ruleDef;
                scanResult.pattern = rule.pattern;
                scanResult.pkgArgs = rule.pkgArgs;
                matchedResults.add(scanResult);
            }

            result.addAll(matchedResults);
        }

        return result;
    }

    /**
     * Performs remnant scanning based on the given {@link StorageVolumes.VolumeInfo} path and
     * returns a list of cache bean {@link RuleDef} objects.
     */
    public static List<RuleDef> scanResidual(
            Context context,
            StorageVolumes.VolumeInfo vol,
            List<String> blacklistedPrefixes,
            String[] topLevelNames) {

        // 1. Read the rules from the database.
        List<RawPath> rawPaths = new ArrayList<>();
        // Any exception while opening or reading the database is swallowed, leaving rawPaths with
        // the rows read so far, possibly none.
        try {
            String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
            SafeDatabase db = new SafeDatabase(context, dbPath);
            // The left join keeps every regpathquery row even without a matching pathquery row;
            // the package args come from regpathquery under the alias rrepkgs.
            String sql = "select regpathquery.regpath,regpathquery.repkgs as rrepkgs,pathquery.* "
                    + "from regpathquery left join pathquery on regpathquery.pathid=pathquery.pathid";
            Cursor cursor = db.query(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        RawPath raw = new RawPath();
                        raw.pkgArgs = cursor.getString(cursor.getColumnIndex("rrepkgs"));
                        raw.pattern = cursor.getString(cursor.getColumnIndex("regpath"));
                        raw.ruleDef = new RuleDef();
                        raw.ruleDef.pathId = cursor.getInt(cursor.getColumnIndex("pathid"));
                        raw.ruleDef.dir = cursor.getString(cursor.getColumnIndex("dir"));
                        raw.ruleDef.resCode = cursor.getInt(cursor.getColumnIndex("rescode"));
                        raw.ruleDef.cleanType = cursor.getInt(cursor.getColumnIndex("cleantype"));
                        raw.ruleDef.contentType = cursor.getInt(cursor.getColumnIndex("contenttype"));
                        raw.ruleDef.cleanAdvice = cursor.getInt(cursor.getColumnIndex("cleanadv"));
                        raw.ruleDef.dirsRaw = cursor.getString(cursor.getColumnIndex("dirs"));
                        raw.ruleDef.langNameAlert = cursor.getString(cursor.getColumnIndex("langnamealert"));
                        raw.ruleDef.cleanTime = cursor.getInt(cursor.getColumnIndex("cleantime"));
                        // Only the '|'-separated format is parsed here, so these localizedNames
                        // entries carry versions and no labels.
                        raw.ruleDef.parseNameMapPipe();
                        rawPaths.add(raw);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }

        // 2. Build the scan rules.
        List<ScanRule> scanRules = buildScanRules(rawPaths);

        // 3. Match files.
        String mountPath = vol.path;
        List<ScanResult> matchedResults = matchFiles(scanRules, topLevelNames, mountPath);

        // 4. Drop results whose packages are in the given list.
        if (!matchedResults.isEmpty()) {
            Iterator<ScanResult> it = matchedResults.iterator();
            while (it.hasNext()) {
                ScanResult sr = it.next();
                if (sr.packages == null) {
                    continue;
                }
                boolean inBlacklist = false;
                for (String pkgName : sr.packages) {
                    // Matching is by exact list membership of each package name, not by prefix,
                    // and one listed package removes the whole result.
                    if (blacklistedPrefixes.contains(pkgName)) {
                        inBlacklist = true;
                        break;
                    }
                }
                if (inBlacklist) {
                    it.remove();
                }
            }
        }

        // 5. Process results and build RuleDef list.
        Map<Long, List<CacheEntry>> versionToEntries = new HashMap<>();
        List<RuleDef> ruleDefs = new ArrayList<>();

        for (ScanResult sr : matchedResults) {
            // Each matched file gets its own copy of the database row's RuleDef for its paths.
            RuleDef cacheBean = sr.ruleDef.copy();
            cacheBean.absolutePath = PathUtils.addTrailingSlash(sr.path);

            String relPath = mountPath;
            // fullPath is absolutePath minus its first mountPath.length() characters, e.g. mount
            // "/sdcard" and absolutePath "/sdcard/a/" give "/a/".
            cacheBean.fullPath = cacheBean.absolutePath.substring(relPath.length());

            if (cacheBean.localizedNames != null && !cacheBean.localizedNames.isEmpty()) {
                for (CacheEntry ce : cacheBean.localizedNames.values()) {
                    List<CacheEntry> list = versionToEntries.get(ce.version);
                    if (list == null) {
                        list = new ArrayList<>();
                        versionToEntries.put(ce.version, list);
                    }
                    list.add(ce);
                }
            }
            ruleDefs.add(cacheBean);
        }

        ResidualDao.fillLanguageNames(context, versionToEntries);
        return ruleDefs;
    }

    // ---------------------------------------------------------------------------------------------
    // Supporting data classes
    // ---------------------------------------------------------------------------------------------

    /**
     * A single scan rule, representing a path pattern.
     */
    public static final class ScanRule {
        List<PathSegment> segments = null;
        String pattern = null;       // regex path pattern
        String pkgArgs = null;       // package args
        List<String> pkgList = null;     // parsed package args
        RuleDef ruleDef = null; // associated bean RuleDef

        @Override
        public final String toString() {
            // Example: segments a and cd with pattern "a/cd" print "#a#cd [] a/cd"; null segments
            // give null.
            String result;
            if (segments == null) {
                result = null;
            } else {
                StringBuilder sb = new StringBuilder();
                for (PathSegment seg : segments) {
                    sb.append("#");
                    sb.append(seg.name);
                }
                result = sb.toString() + " [] " + pattern;
            }
            return result;
        }
    }

    /**
     * A single segment of a path in a scan rule.
     */
    public static final class PathSegment {
        String name = null;
        boolean isRegex = false; // true if segment contains regex-meta characters
    }

    /**
     * One matched scan result.
     */
    public static final class ScanResult {
        String path;       // matched path string
        List<String> packages;     // package list
        RuleDef ruleDef = null; // associated rule bean
        String pattern = null; // scan rule path pattern
        String pkgArgs = null; // raw package args
    }

    /**
     * Raw holder for the flat query results from the database.
     */
    public static final class RawPath {
        String pattern = null; // regex path pattern
        String pkgArgs = null; // repkgs package args
        RuleDef ruleDef = null; // associated bean
    }
}
