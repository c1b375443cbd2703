/*
 * Result of PkgPathLoader.queryPathInfos: status, path entries as a list and grouped by package
 * name, ids unknown to the provider, and resolved abbreviations.
 */
package com.selritec.cache.junk2;

import com.selritec.cache.abbrev.CacheEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PkgPathResult {
    public int status = 0;
    public List<CacheEntry> entries;
    public long timestamp = -1;
    public boolean dirty = false;
    public Set<Long> pkgIds;
    public Set<String> tags = new HashSet<>();
    public HashMap<String, List<CacheEntry>> entriesByName;
    public Set<String> abbrevs;
}
