/*
 * Uploads index rows that have not yet been reported, grouped by their root, then stamps them and
 * purges stamped rows older than a week. Entry is through cleanIfIdle, which holds the shared scan
 * lock and skips the work while the index scanner or another clean is running. cleanIndex reads
 * all rows with ut<1 and cuts them into batches of up to 1000. It sends each batch and stamps ut
 * on the rows of accepted batches. Finally it deletes rows whose ct is older than seven days and
 * whose ut is set.
 */
package com.selritec.indexcleanup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selritec.cache.cloud.client.ClientParamsBuilder;
import com.selritec.cache.cloud.client.ReportApi;
import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cache.util.LocaleUtils;
import com.selritec.storage.CollectionJoiner;
import com.selritec.scan.ScanLock;
import com.selritec.cache.junk.IndexScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class IndexCleaner {

    /**
     * Set only while cleanIndex runs under the lock in cleanIfIdle.
     */
    private static boolean running =  false;

    public static interface CleanListener
    {
        void onDone();
    }

    public static boolean isRunning(){
        return running;
    }


    public static void cleanIfIdle(Context context, CleanListener listener){
        synchronized(ScanLock.lock)
        {
            // When either job is busy the call returns without cleaning and without calling the
            // listener.
            if (IndexScanner.isRunning() || running){
            }
            else{
                running = true;
                try {
                    cleanIndex(context);
                } catch (Throwable t) { }
                running = false;
                if (listener != null)
                    listener.onDone();
            }
        }
    }


    /**
     * One upload unit: the root-to-paths map and the matching row ids joined into the string
     * placed in the SQL in clause.
     */
    public static final class IndexBatch
    {
        HashMap<String, List<String>> pathsByRoot = null;
        String ids = null;

    }

    private static boolean cleanIndex(Context context ) {

        // read
        Uri uri = FileIndexProvider.buildContentUri(context, "indexer");
        String sortOrder = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"indexer.path",
                "rootindexer.rd",
                "indexer.level",
                "indexer.type",
                "indexer.ct",
                "indexer._id" }, "ut<1", null, sortOrder);
        List<IndexBatch> pendingBatches = new java.util.ArrayList<IndexBatch>();
        HashMap<String, List<String>> pathsByRoot = new HashMap<String, List<String>>();
        HashSet<Long> ids = new HashSet<Long>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int count = 0;
                do {
                    String rd = cursor.getString(1);
                    String path = cursor.getString(0);
                    int level = cursor.getInt(2);
                    int type = cursor.getInt(3);
                    long ct = cursor.getLong(4);
                    long id = cursor.getLong(5);

                    // Rows lacking a root or a path are skipped and do not count toward the batch
                    // size.
                    if (!TextUtils.isEmpty(rd) && !TextUtils.isEmpty(path)) {
                        count ++;
                        List<String> paths = pathsByRoot.get(rd);
                        if (paths == null){
                            paths = new ArrayList<String>();
                            pathsByRoot.put(rd, paths);
                        }

                        paths.add(path);
                        ids.add(id);
                        // Example: 2500 usable rows yield batches of 1000, 1000 and a final 500
                        // from the block below. A fresh map is started because the batch keeps the
                        // old one, while ids can be cleared since they were already joined.
                        if (count % 1000 == 0) {
                            IndexBatch batch = new IndexBatch();
                            batch.pathsByRoot = pathsByRoot;
                            batch.ids = CollectionJoiner.join(ids, false);
                            ids.clear();
                            pendingBatches.add(batch);
                            pathsByRoot = new HashMap<String, List<String>>();
                        }
                    }
                }while (cursor.moveToNext());

                if (!pathsByRoot.isEmpty()){
                    IndexBatch batch = new IndexBatch();
                    batch.pathsByRoot = pathsByRoot;
                    batch.ids = CollectionJoiner.join(ids, false);
                    ids.clear();
                    pendingBatches.add(batch);
                }
            }
            cursor.close();
        }

        // process
        Uri deleteUri = FileIndexProvider.buildContentUri(context, "indexer");
        long curTw = System.currentTimeMillis();
        if (!pendingBatches.isEmpty()){
            Map<String, String> params = ClientParamsBuilder.getInstance().buildParams(context);
            String lang = LocaleUtils.getLocaleTag();
            for (IndexBatch batch:pendingBatches){
                try {
                    new ReportApi();
                    // A false result or an exception leaves the rows at ut<1, so they are read and
                    // sent again on the next clean.
                    if (ReportApi.uploadReport(batch.pathsByRoot, lang, params)) {
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("ut", curTw);
                        // Repeating ut<1 in the filter stamps only rows that are still unreported.
                        context.getContentResolver().update(deleteUri, updateValues, "ut<1 and _id in (" + batch.ids + ")", null);
                    }
                }catch (Exception ignored){}
            }
        }

        // delete obsolete
        long timeTh = curTw - (1000 * 60 * 60 * 24 * 7); //7 day
        // Seven days is 604800000 ms, within int range. Only rows already stamped with ut are
        // removed, so unsent rows are kept however old.
        context.getContentResolver().delete(deleteUri, "ct<" + timeTh + "  and ut>0", null);
        return true;
    }

}
