/*
 * Static entry point that gates ad record handling on a stored enable flag and a set of allowed
 * uids. init must run first: it keeps the application context, builds an AdClient only when name,
 * key and secret are all non-empty, and loads the allowed uids from AdConfigPrefs into
 * enabledPackages. resolveRecord and requestRecord hand a record to AdRouter only when the feature
 * is enabled and the record's uid is a key in that map. Otherwise the record comes back unchanged
 * or the callback gets onSkipped.
 */
package com.renbezo;

import android.content.Context;
import android.text.TextUtils;

import com.adclient.AdClient;
import com.renbezo.config.AdConfigPrefs;
import com.renbezo.model.AdRecord;
import com.renbezo.router.AdRouter;
import com.renbezo.util.ListParser;

import java.util.HashMap;

public final class AdManager {
    private static Context appContext;
    private static AdClient client;
    /**
     * Used as a set: each uid is stored as both key and value, and only the key lookup matters for
     * the gate.
     */
    public static HashMap<String, String> enabledPackages = new HashMap<>();

    public static void init(Context context) {
        try {
            appContext = context.getApplicationContext();
            AdClient.ClientConfig configInfo = new AdClient.ClientConfig();
            configInfo.name = "adclient";
            configInfo.key = "";
            configInfo.secret = "";
            AdClient.ClientOptions option = new AdClient.ClientOptions();

            // The client is only created when name, key and secret are all set
            if (TextUtils.isEmpty(configInfo.name)
                    || TextUtils.isEmpty(configInfo.key)
                    || TextUtils.isEmpty(configInfo.secret)) {
                client = null;
            } else {
                option.name = configInfo.name;
                option.key = configInfo.key;
                option.secret = configInfo.secret;
                client = new AdClient(option);
            }

            // An empty or absent stored value is passed to ListParser as an empty string, empty
            // entries are dropped below, and a repeated uid just overwrites its own entry.
            String pkgs = AdConfigPrefs.getInstance(appContext).getString("");
            String[] packages = ListParser.parse(!TextUtils.isEmpty(pkgs) ? pkgs : "");
            if (enabledPackages != null && packages != null && packages.length > 0) {
                for (String pkg : packages) {
                    if (!TextUtils.isEmpty(pkg)) {
                        enabledPackages.put(pkg, pkg);
                    }
                }
            }
        } catch (Exception e) {
            // Init does not rethrow, so a failure leaves client and enabledPackages as far as they
            // got.
            e.printStackTrace();
        }
    }

    public static AdClient getClient() {
        return client;
    }

    /**
     * Returns the input record untouched unless the feature is enabled and record.uid is a key of
     * enabledPackages; a null record throws NullPointerException on the uid read.
     */
    public static AdRecord resolveRecord(AdRecord record) {
        if (!isEnabled()) {
            return record;
        }
        if (TextUtils.isEmpty(record.uid)) {
            return record;
        }
        String s = enabledPackages.get(record.uid);
        if (TextUtils.isEmpty(s)) {
            return record;
        }
        return AdRouter.resolve(appContext, record);
    }

    /**
     * Onsk ipped is called when the feature is disabled, pid is empty, or uid is empty or not
     * allowed. On the path that calls AdRouter.request, the method returns early, so onSkipped is
     * not also called and the callback is left to AdRouter.
     */
    public static void requestRecord(AdRecord record, AdCallback callback) {

        if (isEnabled()) {
            if (!TextUtils.isEmpty(record.pid)) {
                if (TextUtils.isEmpty(record.uid)) {
                    callback.onSkipped();
                    return;
                } else {
                    String s = enabledPackages.get(record.uid);
                    if (TextUtils.isEmpty(s)) {
                        callback.onSkipped();
                        return;
                    }
                }
                Context context = appContext;
                if (context != null) {
                    if (!TextUtils.isEmpty(record.uid)
                            && !TextUtils.isEmpty(record.pid)) {
                        AdRouter.request(context.getApplicationContext(), record, callback);
                    }
                }
                return;
            }
        }
        callback.onSkipped();
    }

    /**
     * True only after init has stored a context and the stored enable value is above zero; a
     * missing key reads as 0.
     */
    public static boolean isEnabled() {
        Context context = appContext;
        if (context != null) {
            return AdConfigPrefs.getInstance(context).getInt("enable", 0) > 0;
        } else {
            return false;
        }
    }

}
