package com.obvabex.accessibility.monitor;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.commonlib.installer.InstallerChecker;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.renrenor.tools.booster.common.JsonUtils;
import com.renrenor.tools.booster.ui.AccessibilityGuideActivity;
import com.obvabex.accessibility.monitor.service.AccessibilityMonitorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.interlaken.common.env.PackageVersionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AccessibilityUtils {

    /**
     * 获取应用详情页面intent
     * @return
     */
    public static Intent buildAppDetailsIntent(String packageName) {

        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the public app-details action takes a package URI.
        if (apiLevel >= 9) {// 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {// 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (apiLevel == 8 ? "pkg": "com.android.settings.ApplicationPkgName");
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }

        return intent;

    }

    /**
     * 从对应包中获取对应名称的String资源
     * @param context
     * @param name
     * @param packageName    应用所在包名
     * @return
     */
    public static String getStringFromPackage(Context context, String name,
                                        String packageName) {
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {

        }
        String value = null;
        if (packageContext != null) {
            try {
                Resources resources = packageContext.getResources();
                value = resources.getString(resources.getIdentifier(name,
                        "string", packageName));
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 从系统Resource中获取对应名称的String资源
     * @param context
     * @param name
     * @return
     */
    public static String getSystemString(Context context, String name) {
        String value = null;
        if (context != null) {
            try {
                Resources resources = Resources.getSystem();
                // Reads only framework strings from the "android" package; returns null on a
                // missing name or a null context.
                value = resources.getString(resources.getIdentifier(name,
                        "string", "android"));
            } catch (Exception e) {

            }
        }
        return value;
    }

    /**
     * 检查系统辅助功能是否开启&& 申请的辅助服务是否可用
     * @param context
     * @return
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {

        // This result is discarded; the decision below rests only on the secure setting.
        AccessibilityManager manager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null) {
            try {
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            } catch (Exception e) {
            }
        }

        String serviceName = AccessibilityMonitorService.class.getName();

        String settingValue = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        // The setting is a colon-separated list of "package/class" entries, for example
        // "com.x/com.x.Svc:com.y/com.y.A". Matching ignores case and requires the fully qualified
        // class name.
        if (!TextUtils.isEmpty(settingValue)) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if(componentName.equalsIgnoreCase(context.getPackageName()+"/"+serviceName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查系统是否支持辅助功能
     * @return
     */
    public static boolean isAccessibilitySupported() {
        // API 16 is the lowest level this code treats as supporting accessibility.
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /**
     * 构造普通的打开辅助功能设置界面的Intent
     * @return
     */
    public static Intent buildAccessibilitySettingsIntent() {

        Intent intent = new Intent();
        int apiLevel = Build.VERSION.SDK_INT;
        intent.setAction("android.settings.ACCESSIBILITY_SETTINGS");

        return intent;

    }

    /**
     * 收集辅助功能的node信息的方法
     * @param context
     * @param node
     * @param level
     * @param nodeInfoList
     */
    private static void collectNodeInfo(Context context, AccessibilityNodeInfo node, int level, List<JSONObject> nodeInfoList){

        if(node == null){
            return;
        }

        JSONObject jsonObject = new JSONObject();

        if(level == 0){
            String language = null;
            String country = null;
            Locale appLocale = Locale.getDefault();
            if (appLocale != null) {
                language = appLocale.getLanguage();
                country = appLocale.getCountry();
            }
            JsonUtils.putSafely(jsonObject, "lang", language);
            JsonUtils.putSafely(jsonObject, "cn", country);
            JsonUtils.putSafely(jsonObject, "build", Build.BRAND);
            JsonUtils.putSafely(jsonObject, "model", Build.MODEL);
            JsonUtils.putSafely(jsonObject, "sdk", Build.VERSION.SDK_INT);
            JsonUtils.putSafely(jsonObject, "version", PackageVersionUtils.getAppVersion(context));
            JsonUtils.putSafely(jsonObject, "pkg", node.getPackageName());
        }

        //Resid
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                JsonUtils.putSafely(jsonObject, "key_resid", node.getViewIdResourceName());
            } catch (Throwable e) {
                JsonUtils.putSafely(jsonObject, "key_resid", "");
            }
        } else {
            JsonUtils.putSafely(jsonObject, "key_resid", "");
        }

        JsonUtils.putSafely(jsonObject, "widget_text", node.getText()==null?null:node.getText().toString());
        JsonUtils.putSafely(jsonObject, "class_name", node.getClassName());
        JsonUtils.putSafely(jsonObject, "level", level);
        JsonUtils.putSafely(jsonObject, "enable", node.isEnabled());

        nodeInfoList.add(jsonObject);

        int childCount = node.getChildCount();
        // A root with no children clears the list, so the caller sees nothing rather than a lone
        // root.
        if (childCount <= 0 && level == 0) {
            nodeInfoList.clear();
            return;
        }
        for(int i=0;i<childCount;i++){
            AccessibilityNodeInfo child = node.getChild(i);
            collectNodeInfo(context, child, level + 1, nodeInfoList);
        }
    }

    /**
     * 将辅助功能中node信息转化为json数据的方法
     * @param context
     * @param node
     * @return
     */
    public static String nodeTreeToJson(Context context, AccessibilityNodeInfo node){

        String result = null;

        List<JSONObject> nodeInfoList = new ArrayList<>();

        collectNodeInfo(context, node, 0, nodeInfoList);

        if(nodeInfoList.size()<2){
            return result;
        }

        JSONArray array = new JSONArray();
        for (JSONObject jsonObject : nodeInfoList) {
            array.put(jsonObject);
        }
        return array.toString();
    }

    /**
     * A match needs the class name and the text to be equal, and the resource id too when one is
     * given on API 18 or later. An empty class name or empty text never matches.
     */
    public static boolean hasMatchingNode(AccessibilityNodeInfo root, String viewIdRes, String text, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        List<AccessibilityNodeInfo> nodeList = null;
        boolean hasResId = false;
        if (!TextUtils.isEmpty(viewIdRes)) {
            // A resource id takes precedence over text for the search. Below API 18 the finder
            // returns null, so the result is false.
            nodeList = AccessibilityNodeFinder.findNodesByViewIds(root, new String[]{viewIdRes});
            hasResId = true;
        } else if (!TextUtils.isEmpty(text)) {
            nodeList = root.findAccessibilityNodeInfosByText(text);
        }
        if (nodeList != null) {
            for (AccessibilityNodeInfo nodeInfo : nodeList) {
                String itemText = nodeInfo.getText() == null ? null : nodeInfo.getText().toString();
                if (className.equals(nodeInfo.getClassName())) {
                    if (hasResId && Build.VERSION.SDK_INT >= 18) {
                        if (viewIdRes.equals(nodeInfo.getViewIdResourceName())) {
                            if (!TextUtils.isEmpty(text) && text.equals(itemText)) {
                                return true;
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(text) && text.equals(itemText)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 包安装器始终允许，其余包交由InstallerChecker判断
     * @param packageName
     * @return
     */
    public static boolean isPackageAllowed(Context context, String packageName) {
        // Both installer packages are accepted before the checker is asked.
        if ("com.android.packageinstaller".equals(packageName)
                || "com.google.android.packageinstaller".equals(packageName)) {
            return true;
        }
        if (InstallerChecker.isPackageInstaller(context, packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isMarshmallowOrLater()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 打开系统辅助功能设置界面
     *
     * @param context
     */
    public static void openAccessibilitySettings(Activity context) {
        Intent intent = buildAccessibilitySettingsIntent();
        try {
            // Exit is suspended and settings relocked before leaving the app; any failure,
            // including a missing settings activity, is swallowed.
            BoosterUiController.suspendExit(context);
            AppLockSafeCalls.relockAppSafely("com.android.settings");
            context.startActivity(intent);
            AccessibilityGuideActivity.startDelayed(context);
        } catch (Exception e) {

        }
    }

}
