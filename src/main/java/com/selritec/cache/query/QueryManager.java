/*
 * Keeps one cached lookup result per source type and refreshes them on background threads: type 1
 * from CloudQueryLoader, type 3 from CacheInfoLoader and type 2 from PkgPathLoader. startQueries
 * checks each result's age and which packages it covers, then starts a local thread that fills
 * types 3 and 2 and a cloud thread that fills type 1 in batches; each thread signals loadState
 * when it has stored data. buildQueryResult merges whichever results are present into per-package
 * entry lists and groups those entries by path. Callers and both worker threads share
 * resultsByType, so every read and write of it locks the map.
 */
package com.selritec.cache.query;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.junk2.CacheInfoLoader;
import com.selritec.cache.junk2.CloudQueryLoader;
import com.selritec.cache.junk2.PkgPathLoader;
import com.selritec.cache.junk2.PkgPathResult;
import com.selritec.cache.scanner.base.DataSaveService;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.util.PauseLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryManager {
	/**
	 * Set by the constructor from the first getInstance call; both worker threads use it to run
	 * the loaders and to start the save service.
	 */
	Context context = null;
	private static QueryManager instance = null;
	/**
	 * Keyed by source type 1, 2 or 3. A stored value may be null when a loader returned null, and
	 * getResult cannot tell that apart from a missing key.
	 */
	private HashMap<Integer, PkgPathResult> resultsByType = new HashMap();
	/**
	 * Holds the last non-empty merged cloud result. It is static, so QueryManager and
	 * SecondaryQueryManager instances share it.
	 */
	public static PkgPathResult sharedResult = null;

	QueryManager(Context context) {
		this.context = context;
	}

	/**
	 * Lazy singleton: locking on the class makes concurrent first calls create only one instance,
	 * and the context passed on any later call is ignored.
	 */
	public static QueryManager getInstance(Context context) {
		synchronized (QueryManager.class) {
			if (instance == null) {
				instance = new QueryManager(context);
			}
			return instance;
		}
	}

	private PkgPathResult getResult(int type) {
		synchronized (this.resultsByType) {
			return (PkgPathResult)this.resultsByType.get(Integer.valueOf(type));
		}
	}

	public final void clearResults() {
		synchronized (this.resultsByType) {
			this.resultsByType.clear();
		}
	}

	/**
	 * With notOutDated an entry qualifies when its type is 1, or when it is type 2 with a nonzero
	 * localFlag. Otherwise a type 2 entry needs cloudFlag strictly between 0 and 65535, so
	 * cloudFlag 0 or 65535 rejects it.
	 */
	public static boolean isSelectable(CacheEntry entry, boolean notOutDated) {
		if (notOutDated) {
			return (entry.type == 1) || ((entry.type == 2) && (entry.localFlag != 0));
		}
		return (entry.type == 1) || ((entry.type == 2) && (entry.cloudFlag > 0) && (entry.cloudFlag < 65535));
	}

	/**
	 * Reads only the stored results and starts no query, so it returns empty maps until a worker
	 * has stored data. Sources are merged in the order cloud, cache info, paths, and a later
	 * source only adds packages not yet present. For example, if package a appears in both the
	 * cloud and info results, the cloud list is kept.
	 */
	public final QueryResult buildQueryResult(List<String> pkgs) {
		System.currentTimeMillis();
		PkgPathResult cloudResult = getResult(1);
		PkgPathResult pathResult = getResult(2);
		PkgPathResult infoResult = getResult(3);

		HashMap<String, List<CacheEntry>> entriesByPkg = new HashMap<String, List<CacheEntry>>();
		Set<String> allTags = new HashSet<String>();

		if (cloudResult != null) {
			allTags.addAll(cloudResult.tags);
			if (cloudResult.entriesByName != null) {
				// Copies under the map's own monitor. putAll copies references only, so the entry
				// lists stay shared with the stored result.
				synchronized (cloudResult.entriesByName) {
					entriesByPkg.putAll(cloudResult.entriesByName);
				}
			}
		}

		if (infoResult != null) {
			allTags.addAll(infoResult.tags);
			if (infoResult.entriesByName != null) {
				synchronized (infoResult.entriesByName) {
					Set<String> copiedKeys = entriesByPkg.keySet();
					HashMap<String, List<CacheEntry>> addStat = new HashMap<String, List<CacheEntry>>();
					addStat.putAll(infoResult.entriesByName);
					// keys is the key view of the private copy addStat, so removeAll trims only
					// that copy and leaves exactly the packages not yet in entriesByPkg.
					Set<String> keys = addStat.keySet();
					keys.removeAll(copiedKeys);
					for (String key : keys) {
						entriesByPkg.put(key, infoResult.entriesByName.get(key));
					}
				}
			}
		}

		if (pathResult != null) {
			allTags.addAll(pathResult.tags);
			if (pathResult.entriesByName != null) {
				synchronized (pathResult.entriesByName) {
					Set<String> copiedKeys = entriesByPkg.keySet();
					HashMap<String, List<CacheEntry>> addStat = new HashMap<String, List<CacheEntry>>();
					addStat.putAll(pathResult.entriesByName);
					Set<String> keys = addStat.keySet();
					keys.removeAll(copiedKeys);
					for (String key : keys) {
						entriesByPkg.put(key, pathResult.entriesByName.get(key));
					}
				}
			}
		}

		// Example: pkgs [a, b] with only a merged yields a map holding just a. A null or empty
		// pkgs keeps every package.
		if ((pkgs != null) && (!pkgs.isEmpty())) {
			HashMap<String, List<CacheEntry>> entriesForTags = new HashMap<String, List<CacheEntry>>();
			for (String tag : pkgs) {
				List<CacheEntry> entries = (List<CacheEntry>)entriesByPkg.get(tag);
				if (entries != null) {
					entriesForTags.put(tag, entries);
				}
			}

			entriesByPkg = entriesForTags;
		}
		HashMap<String, QueryManager.PackageGroup> groupsByPkg = new HashMap<String, QueryManager.PackageGroup>();
		if (!entriesByPkg.isEmpty()) {
			// Entries are grouped by path, not by package, so entries from different packages with
			// the same path share one PackageGroup. Entries with an empty path stay in itemsByKey
			// but join no group.
			for (String pkgKey : entriesByPkg.keySet()) {
				List<CacheEntry> entries = (List<CacheEntry>)entriesByPkg.get(pkgKey);
				for (CacheEntry entry : entries) {
					String pkgName = entry.pathInfo.path;
					String subName = entry.pathInfo.subPath;
					if (!TextUtils.isEmpty(pkgName)) {
						// When encoded is set, the path and any non-empty sub path are replaced by
						// CacheKeyHasher.hash output, so for those entries groupsByKey and
						// itemsByName use the hashed strings as keys.
						if (entry.pathInfo.encoded) {
							pkgName = CacheKeyHasher.hash(pkgName);
							if (!TextUtils.isEmpty(subName)) {
								subName = CacheKeyHasher.hash(subName);
							}
						}

						PackageGroup group = (PackageGroup)groupsByPkg.get(pkgName);
						if (group == null) {
							group = new PackageGroup();
							groupsByPkg.put(pkgName, group);
						}
						// An entry without a sub path belongs to the whole path and goes into
						// items; otherwise it is filed under its sub path. Both are sets, so equal
						// entries are kept once.
						if (TextUtils.isEmpty(subName)) {
							group.items.add(entry);
						} else {
							Set<CacheEntry> nameEntries = (Set<CacheEntry>)group.itemsByName.get(subName);
							if (nameEntries == null) {
								nameEntries = new HashSet<CacheEntry>();
								group.itemsByName.put(subName, nameEntries);
							}
							nameEntries.add(entry);
						}
					}
				}
			}
		}
		System.currentTimeMillis();
		QueryResult result = new QueryResult();
		result.groupsByKey = groupsByPkg;
		result.itemsByKey = entriesByPkg;
		return result;
	}
	/**
	 * Set under the lock on this in startQueries and cleared by the worker at the end of its run,
	 * so at most one local and one cloud thread run at a time.
	 */
	public boolean localQueryRunning = false;
	public boolean cloudQueryRunning = false;
	/**
	 * Woken by startQueries when cached data already covers the request, by the local thread after
	 * it stores both results, and by the cloud thread only when it stored a non-empty entry list.
	 */
	public PauseLock loadState = new PauseLock();
	Thread localQueryThread = null;
	Thread cloudQueryThread = null;

	/**
	 * Uses elapsedRealtime, the same clock the workers stamp results with, so changes to the wall
	 * clock do not affect freshness. A null or missing result is never fresh, and getResult
	 * re-entering the same monitor is allowed.
	 */
	private boolean isResultFresh(int type) {
		long time = SystemClock.elapsedRealtime();
		synchronized (this.resultsByType) {
			PkgPathResult result = getResult(type);
			// a result stays valid for five hours
			boolean fresh = (result != null) && (time - result.timestamp <= 18000000L);
			return fresh;
		}
	}

	/**
	 * Does nothing for a null or empty list. If all three results are fresh and infoResult.tags
	 * holds every requested package, it only wakes loadState; if any package is missing, all three
	 * queries rerun. Otherwise the local pair reruns when either of its results is stale, and the
	 * cloud query reruns when its own result is stale. A query whose thread is still running is
	 * not started again.
	 */
	public final void startQueries(final List<String> packages) {
		boolean cloudFresh = false;
		synchronized (this) {
			if ((packages == null) || (packages.isEmpty())) {
				return;
			}
			boolean infoFresh = isResultFresh(3);
			boolean pathFresh = isResultFresh(2);
			boolean cloudResultFresh = isResultFresh(1);
			if (infoFresh && pathFresh && cloudResultFresh) {
				PkgPathResult infoResult = getResult(3);
				HashSet<String> missing = new HashSet<String>();
				missing.addAll(packages);
				missing.removeAll(infoResult.tags);
				if (missing.isEmpty()) {
					synchronized (this.loadState) {
						this.loadState.wakeUp();
					}
					return;
				}

				pathFresh = false;
				infoFresh = false;
			} else {
				cloudFresh = cloudResultFresh;
			}
			if ((!infoFresh || !pathFresh) && (!this.localQueryRunning)) {
				this.localQueryRunning = true;
				this.loadState.running = true;
				this.localQueryThread = new Thread("local-query") {
					public final void run() {
						// Type 3 is stored at once, even when null, before the path query runs, so
						// a buildQueryResult call in between already sees the new cache info.
						PkgPathResult infoResult = CacheInfoLoader.loadCacheInfo(QueryManager.this.context, packages);
						if (infoResult != null) {
							infoResult.timestamp = SystemClock.elapsedRealtime();
							// Tags are replaced by the requested list, so later coverage checks
							// compare against what was asked for, not against what the loader
							// reported.
							infoResult.tags.clear();
							infoResult.tags.addAll(packages);
						}
						synchronized (QueryManager.this.resultsByType) {
							QueryManager.this.resultsByType.put(Integer.valueOf(3), infoResult);
						}
						// pathResult starts as infoResult, so if queryPathInfos throws, the same
						// object is stored under type 2 as under type 3.
						PkgPathResult pathResult = infoResult;
						try {
							pathResult = PkgPathLoader.queryPathInfos(QueryManager.this.context, packages);
						}
						catch (Exception e) {
							// on failure the previous result is kept
						}
						if (pathResult != null) {
							pathResult.timestamp = SystemClock.elapsedRealtime();
							pathResult.tags.clear();
							pathResult.tags.addAll(packages);
						}

						synchronized (QueryManager.this.resultsByType) {
							QueryManager.this.resultsByType.put(Integer.valueOf(2), pathResult);
						}
						synchronized (QueryManager.this.loadState) {
							QueryManager.this.loadState.wakeUp();
						}
						// The flag is cleared only after loadState is woken, so a startQueries
						// call during the run sees the local query as busy.
						QueryManager.this.localQueryRunning = false;
						QueryManager.this.localQueryThread = null;
					}
				};
				this.localQueryThread.start();
			}
			if ((!cloudFresh) && (!this.cloudQueryRunning)) {
				this.cloudQueryRunning = true;
				this.cloudQueryThread = new Thread("cloud-query") {
					public final void run() {
						PkgPathResult cloudResult = null;
						List<String> pkgs = new ArrayList<String>();
						// Example for 450 packages: batches are sent at counts 200, 400 and 450,
						// and the count == total test sends the last, partial batch.
						int total = packages.size();
						int count = 0;
						for (String pkg : packages) {
							count++;
							pkgs.add(pkg);
							// packages are sent to the cloud in batches of 200
							if ((count % 200 == 0) || (count == total)) {
								long duration = CacheStatsHelper.getListener().getPackageCacheExpire();
								PkgPathResult queryResult = CloudQueryLoader.query(
										QueryManager.this.context, pkgs, duration);
								pkgs.clear();
								if (queryResult != null) {
									queryResult.timestamp = SystemClock.elapsedRealtime();
								}
								// A null batch throws away the batches already merged and ends the
								// loop, so type 1 is stored as null rather than as a partial
								// result.
								if (queryResult == null) {
									cloudResult = null;
									break;
								}
								// The first batch becomes the accumulator. Later batches add
								// entries and pkgIds, add abbrevs and entriesByName only when both
								// sides have them, and move the timestamp to the newest batch.
								if (cloudResult == null) {
									cloudResult = queryResult;
								} else {
									if (queryResult != null) {
										if (queryResult.entries != null) {
											cloudResult.entries.addAll(queryResult.entries);
										}
										if ((cloudResult.abbrevs != null) && (queryResult.abbrevs != null)) {
											cloudResult.abbrevs.addAll(queryResult.abbrevs);
										}
										if ((cloudResult.entriesByName != null)
												&& (queryResult.entriesByName != null)) {
											cloudResult.entriesByName.putAll(queryResult.entriesByName);
										}
										if (queryResult.pkgIds != null) {
											cloudResult.pkgIds.addAll(queryResult.pkgIds);
										}
										cloudResult.timestamp = queryResult.timestamp;
									}
								}
							}
						}
						// Stored even when null, replacing the previous cloud result, and its tags
						// become the full requested list.
						synchronized (QueryManager.this.resultsByType) {
							QueryManager.this.resultsByType.put(Integer.valueOf(1), cloudResult);
							if (cloudResult != null) {
								cloudResult.tags.clear();
								cloudResult.tags.addAll(packages);
							}
						}
						synchronized (QueryManager.this.loadState) {
							if ((cloudResult != null) && (cloudResult.entries != null)) {
								if (!cloudResult.entries.isEmpty()) {
									QueryManager.this.loadState.wakeUp();
								}
							}
						}
						// Only a non-empty result is published: sharedResult is set before
						// DataSaveService is started with the save action and from set to 2.
						if ((cloudResult != null) && (cloudResult.entries != null)) {
							if (!cloudResult.entries.isEmpty()) {
								sharedResult = cloudResult;
								Intent intent = new Intent(
										QueryManager.this.context, DataSaveService.class);
								intent.setAction("action_save_querydata");
								intent.putExtra("from", 2);
								QueryManager.this.context.startService(intent);
							}
						}
						QueryManager.this.cloudQueryRunning = false;
						QueryManager.this.cloudQueryThread = null;
					}
				};
				this.cloudQueryThread.start();
			}
		}
	}

	/**
	 * items holds the entries that have no sub path; itemsByName groups the rest by sub path,
	 * hashed when the entry is encoded.
	 */
	public static final class PackageGroup {
		public String packageName;
		public Set<CacheEntry> items = new HashSet<CacheEntry>();
		public HashMap<String, Set<CacheEntry>> itemsByName = new HashMap<String, Set<CacheEntry>>();
	}

	/**
	 * groupsByKey is keyed by path (hashed when encoded); itemsByKey is keyed by package and holds
	 * the merged, filtered lists.
	 */
	public static final class QueryResult {
		public HashMap<String, QueryManager.PackageGroup> groupsByKey;
		public HashMap<String, List<CacheEntry>> itemsByKey;
	}
}
