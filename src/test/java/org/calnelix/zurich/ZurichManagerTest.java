package org.calnelix.zurich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.renrenor.tools.booster.StartProgram;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.OffersServer;

@RunWith(RobolectricTestRunner.class)
public class ZurichManagerTest {

    private Application app;
    private OffersServer server;

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Before
    public void pointSettingsAtLocalServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = OffersServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "Zurich.prop"))) {
            prop.write("1=" + server.url() + "/z%d/offers\napp_id=100\nbase_url=" + server.url() + "/\n");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** With the Play Store present the app reads the advertising id at start; the offers request sends it and the cached list is what the server holds, less installed apps. */
    @Test
    public void offersListComesFromServerWithAdvertisingId() throws Exception {
        install(app, "com.android.vending");
        install(app, "com.offer.installed");
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        IBinder idService = Robolectric.setupService(AdvertisingIdService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), idService);
        StartProgram.startProcess(app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        ZurichManager manager = ZurichManager.getInstance(app);
        String advertisingId = AdvertisingIdService.getAdvertisingId(app);
        assertEquals(advertisingId, manager.adIdConnection.advertisingId);

        server.answerOffers("{\"2\":[{\"1\":\"Offer one\",\"2\":\"com.offer.one\",\"12\":2.5},"
                + "{\"1\":\"Installed offer\",\"2\":\"com.offer.installed\"}],\"3\":2,\"5\":3600}");
        assertEquals(Integer.valueOf(1), manager.submitRequest(7, 8, 2).get(10, TimeUnit.SECONDS));
        JSONObject request = new JSONObject(server.requests().get(0));
        assertEquals(advertisingId, request.getString("ad_id"));
        assertEquals("100", request.getString("app_id"));
        assertEquals(7, request.getInt("map_id"));

        ResourceList list = manager.loadCachedList(7, 8, 2);
        assertEquals(2, list.version);
        assertEquals(3600, list.expireSeconds);
        assertEquals(1, list.items.size());
        assertEquals("Offer one", list.items.get(0).title);
        assertEquals("com.offer.one", list.items.get(0).sourceId);
    }

    /** Asks the provider for a download of the server's path into the cache under the variation id. */
    private int download(String path, String variationId, int retries) {
        ContentValues values = new ContentValues();
        values.put("u", server.url() + path);
        values.put("t", variationId);
        values.put("g", retries);
        Uri downloads = Uri.parse("content://" + ZurichProvider.getAuthority(app) + "/d");
        return app.getContentResolver().update(downloads, values, null, null);
    }

    private File awaitFile(String variationId, int length) throws InterruptedException {
        File file = new File(CacheDirectory.getCacheDir(app), variationId);
        for (int i = 0; i < 100 && !(file.exists() && file.length() == length); i++) {
            Thread.sleep(50);
        }
        return file;
    }

    /** The provider queues a download on its pool; the file lands in the cache under its variation id. */
    @Test
    public void providerQueuesAndRunsDownload() throws Exception {
        byte[] apk = "offer package bytes".getBytes(StandardCharsets.UTF_8);
        server.serveFile("/files/offer.apk", apk);
        assertEquals(1, download("/files/offer.apk", "variation-1", 1));

        File file = awaitFile("variation-1", apk.length);
        assertTrue(file.exists());
        assertEquals(new String(apk, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The downloads share one client: a 404, tried again, leaves it free, and two downloads run at once. */
    @Test
    public void downloadsRunTogetherAfterA404() throws Exception {
        download("/files/missing.apk", "variation-missing", 1);
        for (int i = 0; i < 100 && server.gets().size() < 2; i++) {
            Thread.sleep(50);
        }
        byte[] one = "first offer".getBytes(StandardCharsets.UTF_8);
        byte[] two = "second offer bytes".getBytes(StandardCharsets.UTF_8);
        server.serveFile("/files/one.apk", one);
        server.serveFile("/files/two.apk", two);
        URI address = URI.create(server.url());
        // A slow client holds the server while both downloads send their requests.
        try (Socket slow = new Socket(address.getHost(), address.getPort())) {
            slow.getOutputStream().write("GET /files/one.apk HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread.sleep(200);
            download("/files/one.apk", "variation-one", 0);
            download("/files/two.apk", "variation-two", 0);
            Thread.sleep(500);
            slow.getOutputStream().write("\r\n".getBytes(StandardCharsets.US_ASCII));
            slow.getInputStream().read();
        }
        assertEquals(one.length, awaitFile("variation-one", one.length).length());
        assertEquals(two.length, awaitFile("variation-two", two.length).length());
    }

    /** A reply without a list is not cached. */
    @Test
    public void replyWithoutListIsNotCached() throws Exception {
        server.answerOffers("{\"3\":2}");
        assertEquals(Integer.valueOf(-1), ZurichManager.getInstance(app).submitRequest(1, 1, 1).get(10, TimeUnit.SECONDS));
        assertTrue(ZurichManager.getInstance(app).loadCachedList(1, 1, 1).items.isEmpty());
    }
}
