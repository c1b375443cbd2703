// Stands in for the guru upgrade SDK's operator base: the app supplies the upgrade URL, cloud address and config listener; the cloud files are fetched from that address and the listener told of each changed one.
package org.guru.openapi;

import android.content.Context;
import android.net.Uri;

import org.guru.GuruSdk;
import org.interlaken.common.config.PropertyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Executors;

public abstract class AbstractGuruLibOperator {
    protected final Context b;
    protected final c_2 fileListener;
    protected final org.guru.a.b.a.b_2 resConfig;
    protected String clientId;

    public AbstractGuruLibOperator(Context context, c_2 fileListener, org.guru.a.b.a.b_2.a_2 upgradeBuilder) {
        this.b = context.getApplicationContext();
        this.fileListener = fileListener;
        this.resConfig = upgradeBuilder.a();
    }

    /** Sets the operator up, asks the upgrade server once and fetches the cloud files; subclasses add their own work after calling super. */
    protected void a() {
        GuruSdk.getInstance().controller.upgradeManager.context = b;
        GuruSdk.getInstance().controller.check(b, b(), resConfig);
        fetchCloudFiles(c());
    }

    /**
     * On a worker thread: the address's "files" lists the cloud files' names, one a line, and each is
     * fetched from the address + "/" + its name. A file that differs from its copy in the files dir (where
     * the app's config readers look before the asset) replaces it, and the listener is told its name.
     * The app's setting "host.<host>" in global.prop takes the place of the address's host.
     */
    private void fetchCloudFiles(final String address) {
        if (address == null || address.length() == 0) {
            return;
        }
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(address);
                    String host = new PropertyConfig(b, "global.prop").getString("host." + uri.getHost());
                    String base = host == null || host.length() == 0 ? address : uri.buildUpon().encodedAuthority(host).build().toString();
                    for (String name : new String(read(new URL(base + "/files").openStream()), "UTF-8").split("\n")) {
                        name = name.trim();
                        if (name.length() == 0) {
                            continue;
                        }
                        byte[] data = read(new URL(base + "/" + name).openStream());
                        File file = new File(b.getFilesDir(), name);
                        if (file.isFile() && Arrays.equals(data, read(new FileInputStream(file)))) {
                            continue;
                        }
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(data);
                        }
                        fileListener.a(name);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }

    public final void init() {
        a();
    }

    public org.guru.a.b.a.b_2 getResConfig() {
        return resConfig;
    }

    public void updateClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The upgrade server URL. */
    public abstract String b();

    /** The cloud config address. */
    public abstract String c();
}
