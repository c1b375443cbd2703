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

    public ConfigLoader(Context context, String propFile) {

        appContext = (context == null) ? null : context.getApplicationContext();
        adIdConnection = new AdIdConnection(appContext);
        InputStream propStream = null;

        try {
            propStream =  ResourceUtils.openStream(appContext, propFile);
            props.load(propStream);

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
