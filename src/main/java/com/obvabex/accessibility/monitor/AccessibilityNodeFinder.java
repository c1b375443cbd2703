package com.obvabex.accessibility.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public final class AccessibilityNodeFinder {

    /**
     * 根据资源ID查找节点
     * @param root
     * @param viewIds
     * @return
     */
    @SuppressLint("NewApi")
    public static List<AccessibilityNodeInfo> findNodesByViewIds(AccessibilityNodeInfo root, String[] viewIds) {

        // Returns null below API 18, where lookup by view id is not available.
        if(Build.VERSION.SDK_INT < 18){
            return null;
        }
        // Returns the first id with any hits; later ids are not tried after a match.
        for(int i = 0; i < viewIds.length; i++) {
            List<AccessibilityNodeInfo> nodeInfoList = root.findAccessibilityNodeInfosByViewId(viewIds[i]);
            if(nodeInfoList != null && nodeInfoList.size() > 0) {
                return nodeInfoList;
            }
        }
        return null;
    }

    /**
     * 根据字符串资源名从对应应用中取出文字，并查找包含该文字的节点
     * @param root
     * @param rscNames
     * @param forceLoadPackage
     * @return
     */
    public static List<AccessibilityNodeInfo> findNodesByStringResource(Context context, AccessibilityNodeInfo root, String[] rscNames, String forceLoadPackage) {
        // Names whose string cannot be loaded are skipped. Returns the first non-empty hit list,
        // or null.
        for(int i = 0; i < rscNames.length; i++) {
            String text = AccessibilityUtils.getStringFromPackage(context, rscNames[i], forceLoadPackage);
            if(text == null) {
                continue;
            }
            List<AccessibilityNodeInfo> nodeInfoList = root.findAccessibilityNodeInfosByText(text);
            if(nodeInfoList != null && nodeInfoList.size() > 0) {
                return nodeInfoList;
            }
        }
        return null;
    }

    /**
     * 查找完全相同text的node
     * @param context
     * @param root
     * @param rscNames
     * @param forceLoadPackage
     * @return
     */
    public static List<AccessibilityNodeInfo> findExactTextNodes(
            Context context, AccessibilityNodeInfo root, String[] rscNames, String forceLoadPackage) {
        for(int i = 0; i < rscNames.length; i++) {
            // A non-null forceLoadPackage is used as the search text itself, not as a package
            // name; otherwise the text comes from the settings app's resources.
            String text = forceLoadPackage == null ? AccessibilityUtils.getStringFromPackage(context, rscNames[i], "com.android.settings"):forceLoadPackage;
            if(text == null) {
                continue;
            }
            List<AccessibilityNodeInfo> nodeInfoList = root.findAccessibilityNodeInfosByText(text);
            List<AccessibilityNodeInfo> resultList = new ArrayList<AccessibilityNodeInfo>();
            // Returns after the first name that has any search hits, even if none of them match
            // exactly, so the list can be empty.
            if(nodeInfoList != null && nodeInfoList.size() > 0) {
                for(AccessibilityNodeInfo nodeInfo : nodeInfoList) {
                    String infoText = nodeInfo.getText() == null ? "" : nodeInfo.getText().toString().trim();
                    if(text.equalsIgnoreCase(infoText)) {
                        resultList.add(nodeInfo);
                    }
                }
                return resultList;
            }
        }
        return null;
    }

    /**
     * 查找完全相同text的node（不通过rscNames来定位）
     * @param root
     * @param text
     * @return
     */
    public static List<AccessibilityNodeInfo> findNodesByExactText(AccessibilityNodeInfo root, String text){

        if(TextUtils.isEmpty(text)){
            return null;
        }
        List<AccessibilityNodeInfo> nodeInfoList = root.findAccessibilityNodeInfosByText(text);
        if(nodeInfoList != null && nodeInfoList.size() > 0) {
            List<AccessibilityNodeInfo> resultList = new ArrayList<AccessibilityNodeInfo>();
            for(AccessibilityNodeInfo nodeInfo : nodeInfoList) {
                String infoText = nodeInfo.getText() == null ? "" : nodeInfo.getText().toString().trim();
                // The search returns substring matches; this keeps only nodes whose trimmed text
                // equals the target, ignoring case.
                if(text.equalsIgnoreCase(infoText)) {
                    resultList.add(nodeInfo);
                }
            }
            return resultList;
        }
        return null;
    }

    /**
     * Both sides are trimmed; two nulls are equal, and null never equals non-null.
     */
    public static boolean textEquals(CharSequence srcCharSequence, CharSequence targetCharSequence){
        String srcStr = srcCharSequence == null ? null : srcCharSequence.toString().trim();
        String targetStr = targetCharSequence == null ? null : targetCharSequence.toString().trim();
        return TextUtils.equals(srcStr, targetStr);
    }

}
