/*
 * Loads a properties file through ResourceUtils into props and copies the app_id and base_url
 * entries into fields. The constructor keeps the application context, creates the AdIdConnection
 * that subclasses read from, and loads once. reload can be called again; it merges new values over
 * the old ones, because props is never cleared.
 */
package org.calnelix.zurich;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.interlaken.common.utils.ResourceUtils;

public class ConfigLoader {
    public final Properties props = new Properties();
    public final Context appContext;
    public final AdIdConnection adIdConnection;

    public String appId;
    public String baseUrl;
    private final String propFile;

    public ConfigLoader(Context context, String propFile) {

        // A null context is allowed here and leaves appContext null.
        appContext = (context == null) ? null : context.getApplicationContext();
        adIdConnection = new AdIdConnection(appContext);
        this.propFile = propFile;
        reload();
    }

    /**
     * Reads the settings again: a copy of the file the cloud updated wins over the asset. The app
     * id and base URL are settings of the file too.
     */
    public final void reload() {
        InputStream propStream = null;

        try {
            // If opening or loading fails, the assignments below are skipped, so appId and baseUrl
            // keep their previous values, which are null on the first load.
            propStream =  ResourceUtils.openStream(appContext, propFile);
            props.load(propStream);

            appId = props.getProperty("app_id");
            baseUrl = props.getProperty("base_url");
        } catch (Exception e) {
        } finally {
            if (propStream != null) {
                try {
                    propStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
