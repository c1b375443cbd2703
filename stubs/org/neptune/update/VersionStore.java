// Stands in for the Neptune activation/update SDK's store of the last offered version of each package.
package org.neptune.update;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.neptune.bean.UpdateInfoBean;

public final class VersionStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_versions", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an unknown package gives a version of type -1.
     */
    public static UpdateInfoBean.Version get(Context context, String packageName) {
        String json = prefs(context).getString(packageName, null);
        if (json != null) {
            try {
                return UpdateInfoBean.Version.fromJson(new JSONObject(json));
            } catch (Exception ignored) {
            }
        }
        UpdateInfoBean.Version version = new UpdateInfoBean.Version();
        version.packageName = packageName;
        return version;
    }

    public static void put(Context context, UpdateInfoBean.Version version) {
        try {
            prefs(context).edit().putString(version.packageName, version.toJson().toString()).apply();
        } catch (Exception ignored) {
        }
    }
}
