package com.renrenor.tools.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cloud.CleanCloudServer;
import com.selritec.residual.cloud.RemoteQueryTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileOperationServiceTest {

    @Test
    public void indexesStorageAndUploadsThePathsToTheCloudHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "Download").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sd, "Download/setup.apk"))) {
            out.write(new byte[2048]);
        }
        new File(sd, "emptydir").mkdirs();
        CleanCloudServer cloud = new CleanCloudServer();
        cloud.answer("v1/path/upload", "{\"error_code\":0}");
        RemoteQueryTest.settings(app, "cclean.host.cnt=1\ncclean.host0=" + cloud.host() + "\ncclean.uploadapi=v1/path/upload\n");

        FileOperationService service = Robolectric.buildService(FileOperationService.class).create().get();
        Intent index = new Intent(app, FileOperationService.class).setAction("action_create_file_index");
        service.onStartCommand(index, 0, 1);
        service.onHandleIntent(index);
        List<String> indexed = new ArrayList<>();
        Cursor c = app.getContentResolver().query(FileIndexProvider.buildContentUri(app, "indexer"),
                new String[]{"indexer.path", "indexer.type"}, null, null, null);
        while (c.moveToNext()) {
            indexed.add(c.getString(0) + " " + c.getInt(1));
        }
        c.close();
        assertTrue(indexed.toString(), indexed.contains("Download/setup.apk 101"));
        assertTrue(indexed.toString(), indexed.contains("emptydir/ 105"));

        service.onHandleIntent(new Intent(app, FileOperationService.class).setAction("action_upload_file_index"));
        List<String> uploads = cloud.requests("v1/path/upload");
        cloud.stop();
        assertEquals(1, uploads.size());
        JSONObject body = new JSONObject(uploads.get(0));
        assertTrue(body.getJSONObject("r").toString(), body.getJSONObject("r").toString().contains("Download\\/setup.apk"));
        // Reported rows are stamped, so the next upload sends nothing again.
        c = app.getContentResolver().query(FileIndexProvider.buildContentUri(app, "indexer"),
                new String[]{"indexer._id"}, "ut<1", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
