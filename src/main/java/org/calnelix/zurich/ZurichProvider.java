/*
 * Content provider that serves two URI paths under a per-package authority: d starts downloads,
 * and q reads and writes rows of the cache database. update on d and the ServiceStub both lead
 * into startDownload. startDownload keeps at most one DownloadTask per variation id in
 * pendingTasks, runs it on a small thread pool and attaches later callbacks to the running task.
 * The database helper and HTTP client are created lazily on first use. Most errors are swallowed,
 * so callers see 0 or null instead of exceptions.
 */
package org.calnelix.zurich;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.calnelix.zurich.download.DownloadTask;
import org.calnelix.zurich.utils.HttpClientFactory;
import org.calnelix.zurich.utils.TaskQueue;

public class ZurichProvider extends ContentProvider {
    public static String getAuthority(Context context) {
        // Including the package name keeps each app's authority unique when several apps embed the
        // provider.
        return "com.zurichsdk.ZurichProvider_" + context.getPackageName();
    }

    public static final class ServiceStub extends DownloadService.Stub {
        /**
         * Held weakly so a binder kept by another process does not keep the provider alive; once
         * the reference is cleared, download does nothing.
         */
        WeakReference<ZurichProvider>   providerRef;

        ServiceStub(ZurichProvider provider) {
            this.providerRef = new WeakReference<ZurichProvider>(provider);
        }

        @Override
        public final void download(String variationId, String resId, DownloadCallback callback) throws RemoteException {
            ZurichProvider provider = this.providerRef.get();
            if (provider != null) {
                // Binder calls always pass maxRetry 0.
                provider.startDownload(variationId, resId, 0, callback);
            }

        }
    }

    private class QueryCursor extends MatrixCursor {
        QueryCursor(String[] columnNames) {
            super(columnNames);
        }
    }

    /**
     * URIs that match no path yield -1 and fall into the default branches.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);
    DefaultHttpClient httpClient;
    CacheDatabaseHelper dbHelper;
    private MatrixCursor cachedCursor;
    /**
     * Keyed by variation id; the same map is also passed to each task.
     */
    final ConcurrentHashMap<String, DownloadTask> pendingTasks =
            new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Four core and eight maximum threads with a five-second keep-alive; how many tasks queue
     * before extra threads start depends on TaskQueue.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 5, TimeUnit.SECONDS,
            new TaskQueue());

    @Override
    public int delete(Uri uri, String where, String[] args) {
        try {
            switch (uriMatcher.match(uri)) {
                case 2:
                   return getDbHelper().getReadableDatabase().delete("q", where, args);
                default:
                    ;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(getAuthority(this.getContext()), "d", 1);
        uriMatcher.addURI(getAuthority(this.getContext()), "q", 2);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String whereClause, String[] args, String orderBy) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    // Path d returns one shared, empty cursor with column s, created on the first
                    // query.
                    if (cachedCursor == null) {
                        cachedCursor = new QueryCursor(new String[]{"s"});
                    }
                    return this.cachedCursor;
                case 2:
                    return getDbHelper().getReadableDatabase()
                            .query("q", projection, whereClause, args, null, null, orderBy);
                default:
                    ;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] args) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    // The content values carry the resource id under u, the variation id under t
                    // and the retry count under g.
                    String resId = values.getAsString("u"),
                            variationId = values.getAsString("t");
                    // Returns 1 when a new task was queued and 0 when one for this variation
                    // already existed; a missing g value fails unboxing, and the catch returns 0.
                    return startDownload(variationId, resId, values.getAsInteger("g"),
                            null);
                case 2:
                    long resultId = 0;
                    SQLiteDatabase db = getDbHelper().getWritableDatabase();
                    db.beginTransaction();
                    try {
                        // replace inserts the row or overwrites a conflicting one; the row id it
                        // returns is cast to int, with -1 meaning failure.
                        resultId = db.replace("q", null, values);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                    } finally {
                        // Ending without setTransactionSuccessful rolls the replace back.
                        db.endTransaction();
                    }
                    return (int) resultId;
                default:
                    ;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    final int startDownload(String variationId, final String resId, int maxRetry,
        DownloadCallback callback) {
        int queued = 0;
        final DownloadTask existTask = pendingTasks.get(variationId);
        if (existTask == null) {
            if (httpClient == null) {
                httpClient = HttpClientFactory.create();
            }
            final DownloadTask task = new DownloadTask(this.getContext(), httpClient, variationId,
                resId, maxRetry, pendingTasks, callback);
            // Registered before submitting, so a second request for the same variation finds this
            // task and only adds its callback.
            pendingTasks.put(variationId, task);

            executor.submit(task);
            queued = 1;

        }else {
            if (callback != null) {
                existTask.callbacks.register(callback);
            }
        }
        return queued;
    }

    private CacheDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new CacheDatabaseHelper(this.getContext());
        }
        return dbHelper;
    }

}
