package com.selritec.cache.scanner;

import android.content.Context;

import com.renrenor.junk.JunkGroup;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.junk2.CacheInfoLoader;
import com.selritec.cache.junk2.PkgPathLoader;
import com.selritec.cache.junk2.PkgPathResult;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the cache files of single apps (the home card's WhatsApp and Facebook clean): the app's
 * own Android/data/&lt;package&gt;/cache folder and the folders its package rules name, on every
 * volume. Packages are queued with scanPackage and scanned by scanVolumes; the last result of each
 * package is kept for getPackageResult.
 */
public final class CacheScanner {

    public static class CacheInfo {
        public int fileCount = 0;
        public long cacheSize = 0;
        public long totalSize = 0;
    }

    /** The files of one rule (or of the app's cache folder), as the clean screen lists them. */
    public static final class CacheGroup {
        public String packageName;
        /** 1 for cache files that are cleaned by default, 2 for other files the rules name. */
        public int type;
        public long size;
        public List<JunkGroup.FileEntry> files = new ArrayList<>();
    }

    public static final class ScanResult extends CacheInfo {
        public String packageName;
        public List<CacheGroup> groups = new ArrayList<>();
    }

    public abstract static class ScanListener {
        public Context context;

        public ScanListener(Context context) {
            this.context = context;
        }

        public abstract void onProgress(String packageName, int progress, long scanned);

        public abstract void onResult(String packageName, ScanResult result);

        public abstract void onFinished(String packageName);
    }

    private static CacheScanner instance;
    private static final HashMap<String, ScanResult> results = new HashMap<>();
    private final Context context;
    private final LinkedHashMap<String, List<ScanListener>> queued = new LinkedHashMap<>();

    private CacheScanner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CacheScanner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheScanner(context);
        }
        return instance;
    }

    public static ScanResult getPackageResult(String packageName) {
        synchronized (results) {
            return results.get(packageName);
        }
    }

    public void scanPackage(String packageName, ScanListener listener) {
        synchronized (queued) {
            List<ScanListener> listeners = queued.get(packageName);
            if (listeners == null) {
                listeners = new ArrayList<>();
                queued.put(packageName, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ScanListener listener) {
        synchronized (queued) {
            for (List<ScanListener> listeners : queued.values()) {
                listeners.remove(listener);
            }
        }
    }

    /** Scans every queued package on the volumes, on the calling thread. */
    public void scanVolumes(List<VolumeInfo> volumes) {
        Map<String, List<ScanListener>> jobs;
        synchronized (queued) {
            jobs = new LinkedHashMap<>();
            for (Map.Entry<String, List<ScanListener>> e : queued.entrySet()) {
                jobs.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            queued.clear();
        }
        for (Map.Entry<String, List<ScanListener>> job : jobs.entrySet()) {
            String pkg = job.getKey();
            ScanResult result = scan(pkg, volumes == null ? Collections.<VolumeInfo>emptyList() : volumes, job.getValue());
            synchronized (results) {
                results.put(pkg, result);
            }
            for (ScanListener listener : job.getValue()) {
                listener.onResult(pkg, result);
                listener.onFinished(pkg);
            }
        }
    }

    private ScanResult scan(String pkg, List<VolumeInfo> volumes, List<ScanListener> listeners) {
        ScanResult result = new ScanResult();
        result.packageName = pkg;
        List<CacheEntry> rules = new ArrayList<>();
        try {
            List<String> pkgs = Collections.singletonList(pkg);
            for (PkgPathResult found : new PkgPathResult[]{PkgPathLoader.queryPathInfos(context, pkgs),
                    CacheInfoLoader.loadCacheInfo(context, pkgs)}) {
                if (found != null && found.entries != null) {
                    rules.addAll(found.entries);
                }
            }
        } catch (Exception e) {
            // without rule data only the app's own cache folder is scanned
        }
        int done = 0;
        Set<String> seen = new HashSet<>();
        for (VolumeInfo volume : volumes) {
            addGroup(result, pkg, 1, new File(volume.path, "Android/data/" + pkg + "/cache"), seen);
            for (CacheEntry rule : rules) {
                ScanItem item = CacheEntry.buildScanItem(context, rule, volume, null, pkg, null, null);
                for (String path : item.paths) {
                    addGroup(result, pkg, item.checked ? 1 : 2, new File(path), seen);
                }
            }
            done++;
            for (ScanListener listener : listeners) {
                listener.onProgress(pkg, done * 100 / volumes.size(), result.totalSize);
            }
        }
        return result;
    }

    private static void addGroup(ScanResult result, String pkg, int type, File root, Set<String> seen) {
        if (!root.exists() || !seen.add(root.getAbsolutePath())) {
            return;
        }
        CacheGroup group = new CacheGroup();
        group.packageName = pkg;
        group.type = type;
        collectFiles(root, group);
        if (group.files.isEmpty()) {
            return;
        }
        result.groups.add(group);
        result.fileCount += group.files.size();
        result.totalSize += group.size;
        if (type == 1) {
            result.cacheSize += group.size;
        }
    }

    private static void collectFiles(File file, CacheGroup group) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, group);
                }
            }
        } else if (!file.getName().equals(".nomedia")) {
            group.files.add(new JunkGroup.FileEntry(file.getAbsolutePath(), file.lastModified(), file.length()));
            group.size += file.length();
        }
    }
}
