package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.junk2.CacheInfoLoader;
import com.selritec.cache.junk2.PkgPathResult;
import com.selritec.cache.query.QueryManager;
import com.selritec.cloud.CleanCloudServer;
import com.selritec.residual.cloud.RemoteQueryTest;
import com.selvatia.taskmanager.OptimizerProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSaveServiceTest {

    @Test
    public void cloudPathAnswerIsSavedInThePackageCacheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CleanCloudServer cloud = new CleanCloudServer();
        cloud.answer("v1/path/query", "{\"error_code\":0,\"o\":[{\"n\":\"com.example.notes\",\"a\":7,\"t\":1,"
                + "\"p\":\"NotesApp//thumbs\",\"c\":1,\"l\":1,\"v\":1,\"r\":0,\"d\":\"Notes thumbnails\",\"f\":1}]}");
        RemoteQueryTest.settings(app, "cclean.host.cnt=1\ncclean.host0=" + cloud.host() + "\ncclean.pathapi=v1/path/query\n");

        List<String> pkgs = Collections.singletonList("com.example.notes");
        QueryManager.getInstance(app).startQueries(pkgs);
        Intent save = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && DataSaveService.class.getName().equals(started.getComponent().getClassName())) {
                save = started;
                break;
            }
        }
        cloud.stop();
        assertNotNull(save);
        assertEquals("action_save_querydata", save.getAction());
        assertEquals("com.example.notes", new JSONObject(cloud.requests("v1/path/query").get(0)).getJSONArray("o").getString(0));

        DataSaveService service = Robolectric.buildService(DataSaveService.class, save).create().get();
        service.onHandleIntent(save);

        PkgPathResult saved = CacheInfoLoader.loadCacheInfo(app, pkgs);
        assertEquals(1, saved.entries.size());
        CacheEntry entry = saved.entries.get(0);
        assertEquals("com.example.notes", entry.pkgName);
        assertEquals("NotesApp//thumbs", entry.path);
        assertTrue(saved.entriesByName.containsKey("com.example.notes"));
    }

    /** An item URI with no selection changes and deletes that row alone. */
    @Test
    public void optimizerItemUriTouchesOnlyItsRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_pkg", "com.example.notes");
        Uri notes = resolver.insert(OptimizerProvider.contentUri, values);
        values.put("_pkg", "com.example.chat");
        resolver.insert(OptimizerProvider.contentUri, values);

        ContentValues type = new ContentValues();
        type.put("_type", 1);
        assertEquals(1, resolver.update(notes, type, null, null));
        assertEquals(1, resolver.delete(notes, null, null));
        Cursor left = resolver.query(OptimizerProvider.contentUri, new String[]{"_pkg", "_type"}, null, null, null);
        assertTrue(left.moveToFirst());
        assertEquals("com.example.chat", left.getString(0));
        assertEquals(0, left.getInt(1));
        assertEquals(1, left.getCount());
        left.close();
    }
}
