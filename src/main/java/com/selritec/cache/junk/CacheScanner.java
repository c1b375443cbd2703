/*
 * Looks for junk on storage volumes by walking each volume's directories and falling back to
 * MediaStore queries where a walk is too slow, then merges candidate rows from the file indexer
 * content provider. collectJunk drives everything: it calls scanDirectory recursively for each
 * volume, and scanDirectory calls scanMediaStore when a stored strategy or a depth timeout asks
 * for it. All three fill one ScanResult, and its scannedPaths set stops a path found by one source
 * being added again by a later one. The indexer rows are merged only after every volume is walked;
 * ignore-list filtering and grouping of the lists into parent items come last.
 */
package com.selritec.cache.junk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renrenor.global.utils.FileUtils;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.util.ApkInfoHelper;
import com.selritec.cache.util.DelayedTimeout;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.cache.util.PathUtils2;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.rule.PathRuleMatcher;
import com.selritec.scan2.ScanStrategyStore;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CacheScanner {
	/**
	 * Text forms of the suffix byte arrays, filled once by the static block; scanDirectory
	 * compares them with lowercased names via endsWith.
	 */
	private static String  packageSuffixText  = null;
	private static String  logSuffixText      = null;
	private static String  tmpSuffixText      = null;
	private static String  tempSuffixText      = null;
	
	/**
	 * Suffixes that mark installable packages, logs and temporary files; scanMediaStore builds its
	 * own strings from these same arrays.
	 */
	public static final byte[] packageSuffixBytes = new byte[]{'.', 'a', 'p', 'k'};
	public static final byte[] logSuffixBytes     = new byte[]{'.', 'l', 'o', 'g'};
	public static final byte[] tmpSuffixBytes     = new byte[]{'.', 't', 'm', 'p'};
	public static final byte[] tempSuffixBytes     = new byte[]{'.', 't', 'e', 'm', 'p'};
	
	static {
		packageSuffixText = new String(packageSuffixBytes);
		logSuffixText     = new String(logSuffixBytes);
		tmpSuffixText     = new String(tmpSuffixBytes);
		tempSuffixText     = new String(tempSuffixBytes);
	}
	
	/**
	 * Per-directory state passed down the recursion; depth 0 is the volume root and each child is
	 * one deeper.
	 */
	public static final class DirEntry {
		String path    = null;
		int    depth   = 0;
		String name    = null;
		/**
		 * Set only for a depth-1 child named Android (any case); isDataDir is set only for a
		 * depth-2 child named data under such a directory.
		 */
		boolean isAndroidDir = false;
		boolean isDataDir = false;
		/**
		 * True when the path starts with the volume's Android/data/ prefix; such directories get a
		 * deeper depth limit and their own timeout handling.
		 */
		boolean underSdcardRoot = false;
		
	}
	/**
	 * Returns null only for a null volume list; an empty list still runs the indexer merge and
	 * returns a result with whatever that finds.
	 */
	public static ScanResult collectJunk(Context context,List<VolumeInfo> volumes,ScanListener listener){
		
		if(volumes == null){
			return null;
		}
		ScanResult result = new ScanResult();
		
		List<File>dirs = new ArrayList<File>();
	
		for(VolumeInfo volume : volumes){
			File dir = new File(volume.path);
			if(dir.exists()){
				DirEntry entry = new DirEntry();
				entry.path = volume.path;
				entry.depth = 0;
				// one timeout per directory depth, the first one covering the whole card
				DelayedTimeout timeouts[] = new DelayedTimeout[4];
				timeouts[0] = new DelayedTimeout("FullScardToken",35*1000);
				timeouts[1] = new DelayedTimeout("SdcardLev1Token",4500);
				timeouts[2] = new DelayedTimeout("SdcardLev2Token",3000);
				timeouts[3] = new DelayedTimeout("SdcardLev3Token",2000);
				// Plain concatenation, so this is a child of the volume only when volume.path
				// already ends with a separator.
				String androidDir = volume.path +"Android/data/";
				// Returns -1 when the volume has no rootindexer row or either query fails.
				long lastTimeStamp = maxCreateTime(context, findRootId(context, volume));
				// Strategies stored under 100, the same value the save calls in scanDirectory
				// pass; a null map is allowed and just skips the strategy check.
				HashMap<String, ScanStrategyStore.ScanStrategy> map = 
	                    (HashMap<String, ScanStrategyStore.ScanStrategy>)ScanStrategyStore.ScanStrategy.loadAll(context).get(100);
				scanDirectory(context,entry,result,listener,androidDir,volume.path,lastTimeStamp,timeouts,map);
			}
		}
		
		Uri uri = FileIndexProvider.buildContentUri(context, "indexer");
		Cursor cursor = null;
		// Matches indexer rows whose type is one of 101, 102, 103, 105 or 106, the values the
		// switch below handles; the type is read back as the item's priority.
		String selection = "indexer.type" + "=101 or " + "indexer.type"
				+ "=105 or " + "indexer.type" + "=103 or " + "indexer.type"
				+ "=101 or " + "indexer.type" + "=106 or " + "indexer.type" + "=102";
		String[] qCols =  {
				"indexer._id",
				"indexer.path",
				"indexer.rd",
				"rootindexer.rd",
				"indexer.isfile",
				"indexer.type",
				"indexer.level",
				"indexer.st",
				"indexer.ut",
				"indexer.ct"
		};
		cursor = context.getContentResolver().query(uri, qCols, selection, null, null);
		if (cursor != null) {
            if (cursor.moveToFirst()) {
                do{
                    String packageName = null;
                    int priority = 0;
                    // Columns by projection index: 1 is the indexer path, 3 the root path, 5 the
                    // type.
                    String path = cursor.getString(1);
                    String rootDir = cursor.getString(3);
                    priority = cursor.getInt(5);
                    // Keeps the root without the added slash so stripPrefix can later cut it off
                    // item.name; for example, root /storage/x and path /Download/a.apk join into
                    // /storage/x/Download/a.apk.
                    packageName = rootDir;
                    if (!TextUtils.isEmpty(rootDir) && !TextUtils.isEmpty(path)) {
                    	if (!rootDir.endsWith("/")) {
							rootDir = rootDir + '/';
						}
                    	if (path.startsWith("/")) {
                    		path = path.substring(1);
						}
                    	path = PathUtils.addTrailingSlash(rootDir + path);
                    } else {
                    	path = null;
                    }
                    // Rows lacking a root or a path are skipped here.
                    if (path == null) {
                    	// In a do-while, continue still runs the moveToNext condition, so a
                    	// skipped row does not stall the loop.
                    	continue;
                    }
                    path = PathUtils.addTrailingSlash(path);
                    File file = new File(path);
                    // java.io.File drops a trailing separator, so exists and length still refer to
                    // the entry; rows whose path was already recorded by the walk or MediaStore
                    // are skipped.
                    if (file.exists() && !result.scannedPaths.contains(path)) {
						ScanItem item = new ScanItem();
						item.packageName = packageName;
						item.priority = priority;
						switch (priority) {
						case 101:
							item.type = 7;
							item.name = path;
							item.checked = true;
							item.size = file.length();
							ApkInfoHelper.fillApkInfo(context, item,false);
							// After fillApkInfo, a selected package whose path equals its summary
							// is dropped; a selected and expanded one is kept but hidden and
							// disabled.
							if (item.selected) {
								if (PathUtils.isSamePath(path,item.summary)) {
									continue;
								}
								if (item.expanded) {
									item.visible = false;
									item.enabled = false;
								}
							} else {
								// An unselected package stays visible only when the cache check
								// for key 3 hits its name.
								boolean visit =CacheEntry.isCacheHit(3L, item.name);
								if (!visit) {
									item.visible = false;
									item.enabled = false;
								}
							}
							
							result.primaryItems.add(item);
							break;
						case 102:
						case 103:
							item.type = 6;
							item.name = path;
							item.checked = true;
							item.size = file.length();
							result.secondaryItems.add(item);
							break;
						case 105:
							item.type = 10;
							item.title = path;
							item.checked = false;
							// An empty-directory row is kept only when its size is 0 and, unlike
							// the other cases, uses title rather than name.
							if (FileUtils.getFileSize(path) == 0) {
								item.size = 1024;//to make sure it appears in list!
								result.tertiaryItems.add(item);
							}
							break;
						// Large-file rows are collected hidden and disabled; the list is emptied
						// before returning anyway.
						case 106:
							item.type = 13;
							item.enabled = false;
							item.visible = false;
							item.name = path;
							item.checked = true;
							item.size = file.length();
							result.extraItems.add(item);
							break;
						default:
							break;
						}
					}
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
		
		// Every list is filtered against the listener's ignore list, using the path with its root
		// prefix removed.
		PathRuleMatcher matcher = new PathRuleMatcher(CacheStatsHelper.getListener().getIgnoreList());
		
		for(Iterator<ScanItem> it = result.primaryItems.iterator() ; it.hasNext(); ) {
			ScanItem item = it.next();
			if (matcher.matches(stripPrefix(item.name,item.packageName), item.priority, true)) {
				it.remove();
			}
			// Runs for every primary item, removed or kept, so all returned package items end
			// disabled.
			item.enabled = false;
		}
		for(Iterator<ScanItem> it = result.extraItems.iterator() ; it.hasNext(); ) {
			ScanItem item = it.next();
			if (matcher.matches(stripPrefix(item.name,item.packageName), item.priority, true)) {
				it.remove();
			}
		}		
		long totalSize = 0;
		// Secondary items that survive the filter are summed into totalSize for the parent built
		// below.
		for(Iterator<ScanItem> it = result.secondaryItems.iterator() ; it.hasNext(); ) {
			ScanItem item = it.next();
			if (matcher.matches(stripPrefix(item.name,item.packageName), item.priority, true)) {
				it.remove();
				continue;
			}
			totalSize += item.size;
		}
		
		// Wraps the remaining log and temp items in one parent of type 12 whose size is their sum;
		// for example, two logs of 300 and 700 bytes give one child list and size 1000.
		ScanItem parentItem = new ScanItem();
		parentItem.type = 12;
		parentItem.children = new ArrayList<ScanItem>();
		parentItem.children.addAll(result.secondaryItems);
		parentItem.size = totalSize;
		parentItem.checked  = true;
		result.secondaryItems.clear();
		// When the sum is 0 the list is left empty, even if zero-length children exist.
		if (totalSize > 0) {
			result.secondaryItems.add(parentItem);
		}
		
		totalSize = 0 ;
		for(Iterator<ScanItem> it = result.tertiaryItems.iterator() ; it.hasNext(); ) {
			ScanItem item = it.next();
			// Directory items are matched on their title with false as the third argument, unlike
			// the other lists.
			if (matcher.matches(stripPrefix(item.title,item.packageName), item.priority, false)) {
				it.remove();
				continue;
			}
			totalSize += item.size;
		}
		// Same grouping for empty directories, each counted as 1024 bytes, so three of them make a
		// parent of 3072; this parent starts unchecked.
		parentItem = new ScanItem();
		parentItem.type = 11;
		parentItem.children = new ArrayList<ScanItem>();
		parentItem.children.addAll(result.tertiaryItems);
		parentItem.size = totalSize;
		parentItem.checked  = false;
		result.tertiaryItems.clear();
		if (totalSize > 0) {
			result.tertiaryItems.add(parentItem);
		}
		// Large files never reach the caller, but their paths stay in scannedPaths.
		result.extraItems.clear();
		return result;
	}
	/**
	 * Cuts prefix.length() characters without checking that str starts with prefix; a str no
	 * longer than the prefix is returned whole. For example, /storage/x/a.log with prefix
	 * /storage/x gives /a.log.
	 */
	private static String stripPrefix(String str,String prefix) {
		return (str.length() > prefix.length()) ? str.substring(prefix.length()) : str;
	}
	/**
	 * Walks one directory, classifies its files into result and recurses into subdirectories,
	 * sharing the per-depth timeouts with every call for the same volume.
	 */
	private static void scanDirectory(Context context,DirEntry entry,ScanResult result,ScanListener observer,String android,String volume,long lastTimeStamp,DelayedTimeout[] timeouts,HashMap<String, ScanStrategyStore.ScanStrategy> map) {
		int timedOut   = -1;
		int timeoutLev = -1;
		// With four timeouts this is 3; rsvpLevel becomes the deepest ancestor level and
		// maxInDepth this level, both capped at 3. Depth 0 gives -1 and 0, depth 2 gives 1 and 2,
		// depth 5 gives 3 and 3.
		int maxInDepth = ((timeouts == null) ? 0 : timeouts.length) -1;
		int rsvpLevel = entry.depth-1;
		if (rsvpLevel > maxInDepth) {
			rsvpLevel = maxInDepth;
		}
		if(entry.depth <= maxInDepth){
			maxInDepth = entry.depth;
		}
		String currentDir = entry.path;
		ScanStrategyStore.ScanStrategy old = null;
		// a stored strategy of type 16 sends this directory straight to the media store query
		if (map != null && (old = map.get(entry.path)) != null && old.scanType == 16) {
			// The ancestors' timeouts are paused around the query and resumed afterwards; at depth
			// 0 rsvpLevel is -1, so neither loop runs.
			if (timeouts != null) {
				for (int j = rsvpLevel ; j >= 0; j--) {
					DelayedTimeout.pause(timeouts[j]);
				}
			}
			scanMediaStore(context, volume, currentDir,result, observer);
			if(timeouts != null){
                for (int i = rsvpLevel; i >= 0; i--) {
                	DelayedTimeout.resume(timeouts[i]);
                }
			}
			return;
		}
		// Checked after the strategy lookup, so a directory with a stored strategy is handled at
		// any depth; deeper directories are otherwise dropped beyond 6 under Android/data and
		// beyond 4 elsewhere.
		if (entry.underSdcardRoot ? (entry.depth > 6) : (entry.depth > 4)) {
			return;
		}
		// Stops before listing when any ancestor's timeout has fired, which cuts off the rest of
		// that subtree.
		if (timeouts != null) {
			for(int i=rsvpLevel;i>=0;i--){
				if(timeouts[i].timedOut){
					return;
				}
			}
		}
		// Only depths 0 to 3 own a timeout; the Android directory gets 15 s, its data directory 11
		// s and depth 3 under Android/data 3 s as start delays, the rest start at once.
		if(timeouts != null && entry.depth>=0 && entry.depth<timeouts.length){
			if(entry.isAndroidDir){
				timeouts[entry.depth].startWithDelay(15*1000);
			}else if(entry.isDataDir){
				timeouts[entry.depth].startWithDelay(11*1000);
			}else if(entry.underSdcardRoot && entry.depth==3){
				timeouts[entry.depth].startWithDelay(3*1000);
			}else{
				timeouts[entry.depth].start();
			}
		}
		File parentDir = new File(entry.path);
		// Reports the directory itself to the observer as progress, with size 0, before its
		// entries.
		String[] files = FileScanUtils.scanFiles(parentDir);
		if (observer != null) {
			observer.onItemScanned(entry.path, 0, null, 0);
		}
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if(timeouts != null){
	                // Records the deepest fired level from this one upward; the listing carries
	                // on, but subdirectories then return at once through the ancestor check.
	                for (int j = maxInDepth; j >= 0; j--) {
	                    if(timeouts[j].timedOut){
	                    	timeoutLev = j;
	                    	timedOut = j;
	                    	break;
	                    }
	                }
				}
				String file = files[i];
				String pathName = null;
				if (file == null) {
					continue;
				}
				File f = new File(parentDir, file);
				String fullName = f.getAbsolutePath();
				if(observer != null){
					observer.onItemScanned(file, 0, null, 0);
				}
				boolean found = false;
				file = files[i];
				boolean isFile = f.isFile();
				String path = file.toLowerCase();
				if (isFile) {
					// only names with a three or four letter extension are looked at
					if ((file.length() - 4 >= 0) && file.charAt(file.length() - 4) == '.') {
						found = true;
					} else if ((file.length() - 5 >= 0) && file.charAt(file.length() - 5) == '.') {
						found = true;
					}
					if (found) {
						int priority = 0;
						// Logs get priority 103 and tmp or temp files 102; both are recorded in
						// scannedPaths so later sources skip them.
						if (path.endsWith(logSuffixText) || path.endsWith(tmpSuffixText) || path.endsWith(tempSuffixText)) {
							priority = 102;
							if (path.endsWith(logSuffixText)) {
								priority = 103;
							}
							ScanItem item = new ScanItem();
							item.type     = 6;
							item.priority = priority;
							item.packageName = volume;
							item.checked = true;
							item.name    = fullName;
							item.size    = f.length();
							result.secondaryItems.add(item);
							result.scannedPaths.add(fullName);
							if (observer != null) {
								observer.onItemScanned(item.name, item.size, item.category, item.flags);
							}
						} else if (path.endsWith(packageSuffixText)) {
							ScanItem item = new ScanItem();
							item.type = 7;
							item.priority = 101;
							item.packageName = volume;
							item.checked = true;
							item.name = fullName;
							item.size = f.length();
							ApkInfoHelper.fillApkInfo(context, item, false);
							// A selected package at its own summary path is neither added nor
							// recorded; it is only reported with size 0.
							if (item.selected) {
								if (PathUtils.isSamePath(fullName,item.summary)) {
									item.size = 0;	
								} else {
									if (item.expanded) {
										item.visible = false;
										item.enabled = false;
									}
									result.scannedPaths.add(fullName);
									result.primaryItems.add(item);
								}
							} else {
								boolean visit = CacheEntry.isCacheHit(3L, item.name);
								if (!visit) {
									item.visible = false;
									item.enabled = false;
								}
								result.scannedPaths.add(fullName);
								result.primaryItems.add(item);
							}
							
							if (observer != null) {
								observer.onItemScanned(item.name, item.size, item.category, item.flags);
							}
						} else if (f.length() > 10 * 1024 * 1024) {
							ScanItem item = new ScanItem();
							item.type = 13;
							item.priority = 106;
							item.packageName = volume;
							item.checked = true;
							item.name = fullName;
							item.enabled = false;
							item.visible = false;
							item.size = f.length();
							result.scannedPaths.add(fullName);
							result.extraItems.add(item);
						} 
					}
				}else{
					// The child path gets a trailing slash so it can be compared against the
					// Android/data prefix and the stored strategy keys.
					pathName = PathUtils.addTrailingSlash(f.getAbsolutePath());
					DirEntry subEntry = new DirEntry();
                    subEntry.path  = pathName;
                    subEntry.depth = entry.depth + 1;
                    subEntry.name = file;
                    if (subEntry.depth == 1 && "Android".equalsIgnoreCase(file)) {
                    	subEntry.isAndroidDir = true;
                    }
                    if (subEntry.depth == 2 && entry.isAndroidDir && "data".equalsIgnoreCase(file)) {
                    	subEntry.isDataDir = true;
                    }
                    if (subEntry.path.startsWith(android)) {
                    	subEntry.underSdcardRoot = true;
                    }
                    // The recursive call can fire timeouts at any level, so they are checked again
                    // once it returns.
                    scanDirectory(context, subEntry, result, observer, android,volume, lastTimeStamp,timeouts,map);
                    if(timeouts != null){
                        for (int j = maxInDepth; j >= 0; j--) {
                            if(timeouts[j].timedOut){
                            	timeoutLev = j;
                            	timedOut = j;
                            	break;
                            }
                        }
					}
				}
			}
		} else { 
			// Reached when the listing is null or empty; the volume root itself is never reported
			// as empty.
			String pathName = null;
			pathName = PathUtils.addTrailingSlash(parentDir.getAbsolutePath());
			if (!volume.equals(pathName)) {
				files = FileScanUtils.scanFiles(parentDir);
				// Lists a second time and adds the directory only if it is still empty, with a
				// nominal size of 1024 bytes and priority 105.
				if (files == null || files.length == 0) {
					ScanItem item = new ScanItem();
	                item.packageName = volume;
				    item.checked  = false;
				    item.priority = 105;
				    item.title = pathName;
				    item.size = 1024;
				    item.type = 10;
				    result.tertiaryItems.add(item);
				    result.scannedPaths.add(pathName);
				}
			}
		}
		// this directory's own level timed out: remember it and fall back to the media store
		if(timedOut>=0 && timeoutLev == entry.depth){
			if (currentDir.length() > volume.length()) {
				String key = currentDir.substring(volume.length());
				long stamp = System.currentTimeMillis();
			}
			// A fallback happens at depth 3 or more under Android/data, or at any depth above 0
			// outside the Android tree; other directories, including the root, return without it.
			if (entry.underSdcardRoot && entry.depth >= 3) {
				ScanStrategyStore.ScanStrategy.save(context, entry.path, 100, System.currentTimeMillis());
			} else if (!entry.underSdcardRoot 	  && 
					  !entry.isAndroidDir 		  && 
					  !entry.underSdcardRoot 	  &&
					  (entry.depth > 0)) {
				ScanStrategyStore.ScanStrategy.save(context, entry.path, 100, System.currentTimeMillis());
			} else {
				return;
			}
		
			// This level and all shallower timeouts are paused here, not only the ancestors as in
			// the strategy branch.
			if (timeouts != null) {
				for (int j =maxInDepth;j >= 0; j--) {
					DelayedTimeout.pause(timeouts[j]);
				}
			}
			scanMediaStore(context, volume, currentDir,result, observer);
			if(timeouts != null){
                for (int i = maxInDepth; i >= 0; i--) {
                	DelayedTimeout.resume(timeouts[i]);
                }
			}
		}
	}

	/**
	 * The rootId only decides whether the query runs; the selection is null, so the maximum ct
	 * covers every row the indexer returns.
	 */
	private static long maxCreateTime(Context context,final int rootId) {
		long ret = -1;
		if (rootId < 0) { 
			return ret;
		}
		
		Uri uri = FileIndexProvider.buildContentUri(context, "indexer");
		Cursor c = null;
		final String[] projection = {
                "max(ct)"};
		String selection = null;
		try {
			c = context.getContentResolver().query(uri, projection, selection, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					ret = c.getLong(0);
				}
			}
		} catch (Exception e) {
    		
    	} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception e2) {
				
			}
		}
		return ret;
	}

	/**
	 * Joins one suffix pattern per candidate with or, for example [.apk, .log] gives _data like
	 * '%.apk' or _data like '%.log'; candidates are pasted into the SQL text.
	 */
	private static String buildPathFilter(List<String> candidates) {
		StringBuilder m = new StringBuilder();
		for(int i=0;i<candidates.size();i++) {
			if (i != 0) {
				m.append(" or ");
			}
			m.append("_data like '%" + candidates.get(i) + "'");
		}
		
		return m.toString();
	}
	/**
	 * Returns the number of package, log and temp rows it handled, 0 if the query throws, or -1 if
	 * reading the cursor throws.
	 */
	private static int scanMediaStore(Context context,String volume,String folderPath,ScanResult store,ScanListener listener) {
		int         result          = 0;
		String      firstCol        = null;
		Cursor      cursor          = null;
		File        file            = null;
		boolean     exists          = false;
		String      path            = null;
		long        size            = 0L;
		
		String packageSuffix = new String(packageSuffixBytes);
		String logSuffix = new String(logSuffixBytes);
		String tmpSuffix = new String(tmpSuffixBytes);
		String tempSuffix = new String(tempSuffixBytes);
		
    	List<String> whites = new ArrayList<String>();
    	whites.add(packageSuffix);
    	whites.add(logSuffix);
    	whites.add(tmpSuffix);
    	whites.add(tempSuffix);
    	
        String[] projection = {
	            MediaStore.Files.FileColumns._ID, 
	            MediaStore.Files.FileColumns.DATA, 
	            MediaStore.Files.FileColumns.SIZE, 
	            MediaStore.Files.FileColumns.MIME_TYPE, 
	            MediaStore.Files.FileColumns.DATE_MODIFIED, 
	            MediaStore.Files.FileColumns.DATE_ADDED
        };
		Uri queryUri = MediaStore.Files.getContentUri("external");
		try {
			// The suffix filter is combined with a string range on _data whose two bounds come
			// from folderPath, limiting matches to entries the range places under that folder.
			String selStr = "(" + buildPathFilter(whites) + ")" + " and (_data > ? AND _data < ? )";
	        cursor = context.getContentResolver().query(queryUri, projection,selStr,new String[]{PathUtils2.withTrailingSeparator(folderPath),PathUtils2.withZeroSuffix(folderPath)}, null);
	    } catch (Exception e) {
	    	
	    }
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do{
					file = null;
					path = null;
					size = 0L;
					firstCol  = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
					size      = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
					try{
						file = new File(firstCol);
					}catch(Exception e){
						// A continue here, and on a missing file below, goes on to moveToNext.
						continue;
					}
					if (file.exists()) {
						exists = true;
					} else {
						exists = false;
						continue;
					}
					if (exists) {
						path = file.getAbsolutePath();
						
						if (listener != null) {
							listener.onItemScanned(path, 0L, null, 0);
						}
						
						// Only regular files not yet in scannedPaths are classified; the listener
						// has already been told about every existing row.
						exists = file.isFile();
						String pathLower = path.toLowerCase();
						// Classification mirrors scanDirectory, except that sizes come from the
						// MediaStore SIZE column rather than from the file.
						if (exists && !store.scannedPaths.contains(path)) {
							if (pathLower.endsWith(logSuffix) 	|| 
								pathLower.endsWith(tmpSuffix)	||
								pathLower.endsWith(tempSuffix)) {
								int priority = 102;
								if (pathLower.endsWith(logSuffix)) {
									priority = 103;
								}
								ScanItem item = new ScanItem();
								item.type = 6;
								item.priority = priority;
								item.checked = true;
								item.name    = path;
								item.packageName = volume;
								item.size = size;
								store.secondaryItems.add(item);
								store.scannedPaths.add(path);
								result ++;
								if (listener != null) {
									listener.onItemScanned(item.name, item.size, item.category, item.flags);
								}
							} else if (pathLower.endsWith(packageSuffix)) {
								ScanItem item = new ScanItem();
								item.type = 7;
								item.priority = 101;
								item.checked = true;
								item.name = path;
								item.packageName = volume;
								item.size = size;
								ApkInfoHelper.fillApkInfo(context,item,false);
								// As in scanDirectory, a selected package at its summary path gets
								// size 0 and is not added.
								if (item.selected) {
									if (PathUtils.isSamePath(path,item.summary)) {
										item.size = 0;
									} else {
										if (item.expanded) {
											item.visible = false;
											item.enabled = false;
										}
										store.scannedPaths.add(path);
										store.primaryItems.add(item);
									}
								} else {
									boolean visit = CacheEntry.isCacheHit(3L, item.name);
									if (!visit) {
										item.visible = false;
										item.enabled = false;
									}
									store.scannedPaths.add(path);
									store.primaryItems.add(item);
								}
								
								if (listener != null) {
									listener.onItemScanned(item.name, item.size, item.category, item.flags);
								}
								// Counted even when the package was not added.
								result ++;
							}
						}
					}
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			// Items added before the failure stay in store.
			result = -1;
		}finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				
			}
		}
		return result;
	}
	
	/**
	 * Returns the _id of the first rootindexer row whose rd equals the volume path, or -1 when
	 * none matches or the query fails.
	 */
	private static int findRootId(Context context,VolumeInfo volume) {
		int result = -1;
		Uri uri = FileIndexProvider.buildContentUri(context, "rootindexer");
		// The path is quoted straight into the selection rather than passed as an argument.
		String sel = "rd='" + volume.path + "'";
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, null, sel, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					result = c.getInt(c.getColumnIndex("_id"));
				}
			}
		} catch (Exception e) {
			
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception e2) {
				
			}
		}
		return result;
	}
}
