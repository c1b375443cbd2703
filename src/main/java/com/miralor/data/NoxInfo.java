package com.miralor.data;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One offered update of a package, as kept by NoxInfoStore.
 */
public final class NoxInfo {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_FORCED = 2;

    public String packageName;
    public int id;
    public int versionCode;
    public int updateType;
    public String title;
    public String message;
    public String content;
    public String buttonText;
    public String imageUrl;
    public String appLabel;
    public String downloadUrl;
    public String webUrl;
    public String extra;
    public boolean marketEnabled;
    public long shownTime;

    public boolean isForced() {
        return updateType == TYPE_FORCED;
    }

    public boolean isMarketEnabled() {
        return marketEnabled;
    }

    public String getMarketUrl() {
        return "market://details?id=" + packageName;
    }

    public boolean hasWebUrl() {
        return !TextUtils.isEmpty(webUrl);
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && versionCode > 0;
    }

    public boolean isLaunchable() {
        return !TextUtils.isEmpty(downloadUrl) || hasWebUrl();
    }

    public void markShown() {
        shownTime = System.currentTimeMillis();
    }

    /**
     * Install type of this app for reports: 1 when the Play Store installed it, else 0.
     */
    public static int getReportExtra(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("id", id);
        json.put("versionCode", versionCode);
        json.put("updateType", updateType);
        json.putOpt("title", title);
        json.putOpt("message", message);
        json.putOpt("content", content);
        json.putOpt("buttonText", buttonText);
        json.putOpt("imageUrl", imageUrl);
        json.putOpt("appLabel", appLabel);
        json.putOpt("downloadUrl", downloadUrl);
        json.putOpt("webUrl", webUrl);
        json.putOpt("extra", extra);
        json.put("marketEnabled", marketEnabled);
        json.put("shownTime", shownTime);
        return json;
    }

    static NoxInfo fromJson(JSONObject json) {
        NoxInfo info = new NoxInfo();
        info.packageName = json.optString("packageName", null);
        info.id = json.optInt("id");
        info.versionCode = json.optInt("versionCode");
        info.updateType = json.optInt("updateType");
        info.title = json.optString("title", null);
        info.message = json.optString("message", null);
        info.content = json.optString("content", null);
        info.buttonText = json.optString("buttonText", null);
        info.imageUrl = json.optString("imageUrl", null);
        info.appLabel = json.optString("appLabel", null);
        info.downloadUrl = json.optString("downloadUrl", null);
        info.webUrl = json.optString("webUrl", null);
        info.extra = json.optString("extra", null);
        info.marketEnabled = json.optBoolean("marketEnabled");
        info.shownTime = json.optLong("shownTime");
        return info;
    }
}
