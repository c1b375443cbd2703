/*
 * Answers whether a package provides a HOME activity. Each answer is cached as "hit" or "miss" so
 * PackageManager is queried at most once per package. The static outer map holds a single
 * "launcher" entry, and every read or write of the inner map happens while the outer map's lock is
 * held.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import java.util.HashMap;

public final class PackageUtils {

    private static final boolean debug = AppConfig2.debug;

    private static HashMap<String, HashMap<String, String>> launcherTypeCache = new HashMap<String, HashMap<String, String>>();

    public static boolean isLauncherPackage(Context context, String pkg) {
        // Starts true so that a cached "hit" returns true without any lookup.
        boolean result = true;
        HashMap<String, String> packageTypes;
        String type;

        synchronized (launcherTypeCache) {
            packageTypes = launcherTypeCache.get("launcher");
            if (packageTypes == null) {
                packageTypes = new HashMap<String, String>();
                launcherTypeCache.put("launcher", packageTypes);
            }
            type = packageTypes.get(pkg);
        }


        if(debug){
            Log.v("PackageUtils", "launcher type = " + type + "/" + pkg);
        }

        // No cache entry yet, or an unknown value: fall through to a live lookup.
        if (!"hit".equals(type)) {
            if ("miss".equals(type)) {
                return false;
            }

            if(debug){
                Log.v("PackageUtils", "find launcher type for " + pkg);
            }

            // Null or empty names return false without being cached.
            if(!TextUtils.isEmpty(pkg)){
                PackageManager locals = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setPackage(pkg);
                ResolveInfo info = null;
                try{
                    info = locals.resolveActivity(intent, 0);
                    if(info != null){
                        synchronized (launcherTypeCache){
                            packageTypes.put(pkg, "hit");
                        }
                    }else {
                        synchronized (launcherTypeCache){
                            packageTypes.put(pkg, "miss");
                        }
                    }
                }catch (Exception localException){

                }
                // info is still null if resolveActivity threw. In that case false is returned and
                // nothing is cached, so the next call queries again.
                result = info != null;
            }else {
                result = false;
            }
        }
        return result;
    }
}
