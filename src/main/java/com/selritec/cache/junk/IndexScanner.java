/*
 * Walks each volume from StorageVolumes.getAllVolumes depth-first and writes one row per file or
 * directory to a content provider under "dupindexer", after recording each root under
 * "rootindexer". scan holds ScanLock.lock and does nothing while IndexCleaner reports running.
 * indexRoots clears old rows, indexes every root with one shared timestamp and asks the provider
 * to "merge" it only if no root failed. indexRoot assigns type codes by suffix or size and buffers
 * rows through batchInsert. setEnabled pauses the walk through PauseGate, which indexRoot waits on
 * before each entry.
 */
package com.selritec.cache.junk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.scan.ScanLock;
import com.selritec.indexcleanup.IndexCleaner;
import com.selritec.storage.StorageVolumes;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class IndexScanner
{
  /**
   * Cleared by setEnabled(false); indexRoot tests it together with gate.waiting to abort a paused
   * walk.
   */
  private static boolean enabled = true;
  /**
   * Monitor and pause flags shared by setEnabled and every entry visited in indexRoot.
   */
  private static PauseGate gate = new PauseGate();
  /**
   * Written only while holding ScanLock.lock, but isRunning reads it without that lock.
   */
  private static boolean running = false;
  
  /**
   * Disabling arms the gate so the next await blocks, and clears waiting so a flag left by an
   * earlier pause is not taken for a timed-out wait; enabling notifies one waiter and disarms the
   * gate.
   */
  public static void setEnabled(boolean enabled2) {
    enabled = enabled2;
    synchronized (gate) {
      if (enabled2) {
        gate.release();
      } else {
        gate.waitable = true;
        gate.waiting = false;
      }
    }
  }
  
  /**
   * If IndexCleaner is running the method returns without calling the callback; if a scan is
   * already marked running the callback gets false.
   */
  public static void scan(Context context, Callback callback)
  {
    boolean success = true;
    synchronized (ScanLock.lock)
    {
      if (!IndexCleaner.isRunning())
			{
        if (!running)
        {
          running = true;
          try
          {
            // A Throwable escaping indexRoots is caught here, and success then keeps its initial
            // true.
            success = indexRoots(context);
          }
          catch (Throwable localThrowable) {}
          // Reset before the callback, so isRunning already reports false inside it.
          running = false;
          if (callback != null) {
            callback.onResult(success);
          }
          return;
        }
        if (callback != null) {
				  callback.onResult(false);
        }
      }
    }
  }
  
  public static boolean isRunning()
  {
    return running;
  }
  
  /**
   * Returns true without work when there are no volumes; otherwise false only when indexRoot
   * throws, which also stops the remaining roots and skips the merge.
   */
  private static boolean indexRoots(Context context)
  {
    List<VolumeInfo> roots = StorageVolumes.getAllVolumes(context);
    if (!roots.isEmpty())
    {
      boolean success = true;
      Uri walkUri = FileIndexProvider.buildContentUri(context, "dupindexer");
      Uri rootUri = FileIndexProvider.buildContentUri(context, "rootindexer");
      // Removes all earlier dupindexer rows before the new walk.
      context.getContentResolver().delete(walkUri, null, null);
      // One timestamp for all roots: stored as ct and st on every row and passed as the merge
      // argument.
      long time = System.currentTimeMillis();
      Iterator localIterator2 = roots.iterator();
      while (localIterator2.hasNext())
      {
        VolumeInfo root = (VolumeInfo)localIterator2.next();
        long rootId = -1L;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("rd", root.path);
        Uri insertUri = context.getContentResolver().insert(rootUri, localContentValues);
        if (insertUri != null) {
          rootId = parseRowId(insertUri);
        }
        // A root whose insert returned null or an id not above zero is skipped without counting as
        // failure.
        if (rootId <= 0L) {
          continue;
        }
        try
        {
          indexRoot(context, root, time, rootId);
        }
        catch (Exception e)
        {
          success = false;
          break;
        }
      }
      if (success) {
        context.getContentResolver().call(walkUri, "merge", String.valueOf(time), null);
      }
      return success;
    }
    return true;
  }
  
  private static void indexRoot(Context context, VolumeInfo root, long firstFileModifyTime, long rootId)
  {
    // A missing root directory is skipped silently.
    if (!new File(root.path).exists()) {
      return;
    }
    SystemClock.elapsedRealtime();
    // Suffix strings come from CacheScanner byte arrays decoded with the platform default charset.
    String packageSuffix = new String(CacheScanner.packageSuffixBytes);
    String logSuffix = new String(CacheScanner.logSuffixBytes);
    String tmpSuffix = new String(CacheScanner.tmpSuffixBytes);
    String temSuffix = new String(CacheScanner.tempSuffixBytes);
    // An explicit stack gives depth-first order without recursion; the root entry starts at level
    // 0.
    Stack<FileEntry> stack = new Stack<>();
    FileEntry currentFileEntry = new FileEntry();
    currentFileEntry.root = root;
    currentFileEntry.path = root.path;
    stack.push(currentFileEntry);
    // Prefixes are plain concatenation, so they match only when root.path ends with a slash.
    String androidPrefix = root.path + "Android/data/";
    String dcimPrefix = root.path + "DCIM/";
    String screenshotPrefix = root.path + "Pictures/Screenshots/";
    String thumbnailPrefix = root.path + ".thumbnails";
    List<ContentValues> batch = new ArrayList<>();
    // One entry is reused for every row; directories pushed to the stack get their own copy
    // because this one is overwritten on the next name.
    FileEntry fileEntry = new FileEntry();
    ContentResolver resolver = context.getContentResolver();
    Uri walkUri = FileIndexProvider.buildContentUri(context, "dupindexer");
    int rootPrefixLength = root.path.length();
    // Caps how deep directory rows and default-type files are recorded; under Android/data/ the
    // cap is three deeper, e.g. maxLevel 4 gives 7.
    int maxLevel = CacheStatsHelper.getListener().getFileIndexMaxLevel();
    int androidLevel = maxLevel + 3;
    do
    {
      currentFileEntry = (FileEntry)stack.pop();
      // Directories at level 12 or deeper are popped but never listed, bounding the walk whatever
      // maxLevel is.
      if (currentFileEntry.level < 12)
      {
        File currentDir = new File(currentFileEntry.path);
        String[] list = FileScanUtils.scanFiles(currentDir);
        if ((list != null) && (list.length > 0))
        {
          for (int index = 0; index < list.length; index++)
          {
            synchronized (gate)
            {
              // Blocks while paused, until setEnabled(true) notifies or the gate's wait times out.
              gate.await();
            }
            // A wait that ends with enabled still false aborts this root, which indexRoots reports
            // as failure.
            if ((!enabled) && (gate.waiting)) {
              throw new RuntimeException("Background scan failed due to timeout");
            }
            fileEntry.reset();
            File f = new File(currentDir, list[index]);
            String fPath = f.getAbsolutePath();
            fileEntry.root = root;
            fileEntry.time = firstFileModifyTime;
            // Names whose absolute path is not longer than the root path are ignored.
            if (fPath.length() > rootPrefixLength)
            {
              // Root-relative path, e.g. /storage/x/Download/a.log under root /storage/x/ gives
              // Download/a.log.
              fileEntry.path = fPath.substring(rootPrefixLength);
              fileEntry.rootId = rootId;
              boolean android = fPath.startsWith(androidPrefix);
              int level = android ? androidLevel : maxLevel;
              if (f.isFile()) {
                // JPEG files under DCIM, Pictures/Screenshots or .thumbnails are not indexed;
                // every other file is considered.
                if ((!fPath.toLowerCase().endsWith(".jpg")) || ((!fPath.startsWith(dcimPrefix)) && (!fPath.startsWith(screenshotPrefix)) && (!fPath.startsWith(thumbnailPrefix))))
                {
                  // The bare name is matched in order: tmp or temp 102, log 103, package 101,
                  // otherwise over 10485760 bytes (10 MiB) 106, else the default 104.
                  String lowerPath = list[index].toLowerCase();
                  fileEntry.itemType = true;
                  if ((lowerPath.endsWith(tmpSuffix)) || (lowerPath.endsWith(temSuffix))) {
                    fileEntry.type = 102;
                  } else if (lowerPath.endsWith(logSuffix)) {
                    fileEntry.type = 103;
                  } else if (lowerPath.endsWith(packageSuffix)) {
                    fileEntry.type = 101;
                  } else if (f.length() > 10485760L) {
                    fileEntry.type = 106;
                  }
                  fileEntry.level = (currentFileEntry.level + 1);
                  // Typed files are always recorded; default-type files only within the cap, e.g.
                  // with maxLevel 4 a plain file at level 5 outside Android/data is dropped.
                  if (fileEntry.type != 104)
                  {
                    batchInsert(resolver, walkUri, batch, fileEntry.toContentValues());
                  }
                  else if (fileEntry.level <= level)
                  {
                    batchInsert(resolver, walkUri, batch, fileEntry.toContentValues());
                  }
                }
              } else {
                fileEntry.itemType = false;
                // The pushed copy keeps the absolute path with a trailing slash so it can be
                // listed later.
                fileEntry.path = PathUtils.addTrailingSlash(fPath);
                fileEntry.level = (currentFileEntry.level + 1);
                fileEntry.rootId = rootId;
                FileEntry localFileEntry5 = new FileEntry();
                localFileEntry5.root = fileEntry.root;
                localFileEntry5.path = fileEntry.path;
                localFileEntry5.type = fileEntry.type;
                localFileEntry5.itemType = fileEntry.itemType;
                localFileEntry5.time = fileEntry.time;
                localFileEntry5.level = fileEntry.level;
                localFileEntry5.rootId = fileEntry.rootId;
                stack.push(localFileEntry5);
                // Every directory is pushed for traversal, but its row is written only within the
                // cap, with the path made root-relative after the copy was taken.
                if (fileEntry.level <= level)
                {
                  fileEntry.path = fileEntry.path.substring(rootPrefixLength);
                  batchInsert(resolver, walkUri, batch, fileEntry.toContentValues());
                }
              }
            }
          }
        }
        else
        {
          // Empty or unlistable directory: recorded as type 105 at its own level, unless it is the
          // root itself.
          fileEntry.reset();
          fileEntry.itemType = false;
          fileEntry.path = PathUtils.addTrailingSlash(currentFileEntry.path);
          fileEntry.type = 105;
          fileEntry.root = root;
          fileEntry.time = firstFileModifyTime;
          fileEntry.level = currentFileEntry.level;
          fileEntry.rootId = rootId;
          if (currentFileEntry.path.length() > rootPrefixLength)
          {
            fileEntry.path = currentFileEntry.path.substring(rootPrefixLength);
            batchInsert(resolver, walkUri, batch, fileEntry.toContentValues());
          }
        }
      }
    } while (!stack.isEmpty());
    // Flushes the remaining rows, fewer than 250; unlike batchInsert, an exception here propagates
    // to indexRoots.
    if (!batch.isEmpty())
    {
      ContentValues[] cvsArr = (ContentValues[])batch.toArray(new ContentValues[batch.size()]);
      resolver.bulkInsert(walkUri, cvsArr);
      batch.clear();
    }
    SystemClock.elapsedRealtime();
  }
  
  /**
   * Rows accumulate until 250, then are bulk-inserted; the list is cleared even if the insert
   * throws, so that batch is dropped and the walk continues.
   */
  private static void batchInsert(ContentResolver contentResolver, Uri uri, List<ContentValues> list, ContentValues values)
  {
    list.add(values);
    if (list.size() >= 250)
    {
      ContentValues[] array = (ContentValues[])list.toArray(new ContentValues[list.size()]);
      try
      {
        contentResolver.bulkInsert(uri, array);
      }
      catch (Exception localException) {}
      list.clear();
    }
  }
  
  /**
   * Reads the second path segment as the id, e.g. path /rootindexer/17 gives 17; fewer segments or
   * a value that does not parse as an int yields -1.
   */
  private static long parseRowId(Uri que)
  {
    List<String> segments = que.getPathSegments();
    long rowId = -1L;
    if (segments.size() >= 2) {
      try
      {
        rowId = Integer.parseInt((String)segments.get(1));
      }
      catch (Exception localException) {}
    }
    return rowId;
  }
  
  public static abstract interface Callback
  {
    public abstract void onResult(boolean paramBoolean);
  }
  
  /**
   * Mutable row builder for dupindexer rows; reset restores every default, type 104 included.
   */
  public static final class FileEntry
  {
    public VolumeInfo root;
    public String path;
    public int type = 104;
    public boolean itemType = false;
    public long time = -1L;
    public int level = 0;
    public long rootId = -1L;
    
    public final void reset()
    {
      this.root = null;
      this.path = null;
      this.type = 104;
      this.itemType = false;
      this.time = -1L;
      this.level = 0;
      this.rootId = -1L;
    }
    
    public final ContentValues toContentValues()
    {
      ContentValues localContentValues = new ContentValues();
      // ct and st both carry the scan timestamp, rd the root row id, and ut is fixed at -1.
      localContentValues.put("isfile", Integer.valueOf(this.itemType ? 1 : 0));
      localContentValues.put("ct", Long.valueOf(this.time));
      localContentValues.put("path", this.path);
      localContentValues.put("rd", Long.valueOf(this.rootId));
      localContentValues.put("type", Integer.valueOf(this.type));
      localContentValues.put("st", Long.valueOf(this.time));
      localContentValues.put("level", Integer.valueOf(this.level));
      localContentValues.put("ut", Integer.valueOf(-1));
      return localContentValues;
    }
  }
  
  /**
   * waitable arms the next await; waiting marks that a wait began and stays set until
   * setEnabled(false) clears it; callers must hold the gate's monitor for wait and notify.
   */
  static final class PauseGate
  {
    boolean waitable = false;
    boolean waiting = false;
    
    // Blocks the scan while paused, for at most 20 minutes
    public final void await()
    {
      // An interrupt ends the wait early with waiting still true, so indexRoot aborts if still
      // disabled.
      try
      {
        if (this.waitable)
        {
          this.waiting = true;
          if (1200000L == 0L) {
            super.wait();
          } else {
            super.wait(1200000L);
          }
        }
      }
      catch (InterruptedException ie) {}
    }
    
    /**
     * notify wakes at most one waiting thread; clearing waitable makes later awaits return at
     * once.
     */
    public final void release()
    {
      super.notify();
      this.waitable = false;
    }
  }
}
