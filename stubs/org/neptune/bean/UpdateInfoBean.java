// Stands in for the Neptune activation/update SDK's offered update of one package.
package org.neptune.bean;

import org.json.JSONObject;

public class UpdateInfoBean {

    /**
     * An offered version; type -1 means none is known.
     */
    public static class Version {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        public int type = -1;

        public static Version fromJson(JSONObject json) {
            Version version = new Version();
            version.packageName = json.optString("packageName", null);
            version.versionCode = json.optInt("versionCode");
            version.versionName = json.optString("versionName", null);
            version.downloadUrl = json.optString("downloadUrl", null);
            version.type = json.optInt("type", -1);
            return version;
        }

        public JSONObject toJson() throws org.json.JSONException {
            return new JSONObject().put("packageName", packageName).put("versionCode", versionCode)
                    .put("versionName", versionName).put("downloadUrl", downloadUrl).put("type", type);
        }
    }

    public Version version;
    /** The item as the server sent it. */
    public JSONObject json;
}
