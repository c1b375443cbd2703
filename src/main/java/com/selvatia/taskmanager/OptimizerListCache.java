/*
 * Holds named package lists read from the optimizer.dat config file in a static map kept for the
 * life of the process. loadLists creates every named list up front, fills each from the JSON array
 * under the same key, and then puts installed packages whose shared user id is in the criticalUid
 * list at the front of criticalPackage. Because the loaded map always holds its fixed keys,
 * getLists reads the file only once, even when that read failed. Any read or parse failure is
 * swallowed, so lists stay filled only up to the point of failure.
 */
package com.selvatia.taskmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.selvatia.taskmanager.util.ConfigFileStore;
import com.selvatia.taskmanager.util.OptimizerKeyHelper;
import com.selvatia.util.PackageLister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内置优化名单
 */
public final class OptimizerListCache {

	/**
	 * getLists hands out this map itself, so a change a caller makes to it or to one of its lists
	 * is seen by every later caller.
	 */
	private static HashMap<String, List<String>> cachedLists = null;

	public static final byte[] emptyKeyA = {};
	public static final byte[] emptyKeyB = {};
	
	/**
	 * Set from ConfigFileStore.readVersion only after the whole file has parsed; it stays -1 when
	 * the file is absent or any step throws.
	 */
	private static int fileVersion = -1;

	public static synchronized HashMap<String, List<String>> getLists(
			Context context) {
		// After the first call this test is false, since loadLists never returns an empty map.
		if (cachedLists == null || cachedLists.isEmpty()) {
			cachedLists = loadLists(context);
		}

		return cachedLists;
	}

	/**
	 * 获得指定sharedUid的应用列表
	 * 
	 * @param context
	 * @param sharedUids
	 * @return
	 */
	private static List<String> getSharedUidPackages(Context context,
			List<String> sharedUids) {
		// Returns an empty list when the package list is null or empty; packages with no shared
		// user id are skipped, and matching is exact string equality.
		List<PackageInfo> pkgInfoList = PackageLister
				.listInstalledPackages(context);
		List<String> packages = new ArrayList<String>();
		if (pkgInfoList != null && !pkgInfoList.isEmpty()) {
			for (PackageInfo pkgInfo : pkgInfoList) {
				if (!TextUtils.isEmpty(pkgInfo.sharedUserId)
						&& sharedUids.contains(pkgInfo.sharedUserId)) {
					packages.add(pkgInfo.packageName);
				}
			}
		}
		return packages;
	}

	private static synchronized HashMap<String, List<String>> loadLists(
			Context context) {
		// Every list is put into the map before parsing starts, so each key is present and
		// non-null even when the file is missing or a later step fails.
		HashMap<String, List<String>> lists = new HashMap<String, List<String>>();

		List<String> listedPkgs = new ArrayList<String>();
		lists.put("", listedPkgs);

		List<String> musicSoftware = new ArrayList<String>();
		lists.put("music", musicSoftware);

		List<String> criticalPkg = new ArrayList<String>();
		lists.put("criticalPackage", criticalPkg);

		List<String> criticalSharedUid = new ArrayList<String>();
		lists.put("criticalUid", criticalSharedUid);
		
		List<String> alarmPkgs = new ArrayList<String>();
		lists.put("alarm", alarmPkgs);
		
		List<String> groupPkgs = new ArrayList<String>();
		lists.put("group", groupPkgs);
		
		List<String> nonCriticalPkgs = new ArrayList<String>();
		lists.put("nonCriticalPackage", nonCriticalPkgs);
		
		List<String> skeyPkgs = new ArrayList<String>();
		// The key comes from OptimizerKeyHelper.decode, so it is only known at run time.
		String skey = OptimizerKeyHelper.decode(emptyKeyA);
		lists.put(skey, skeyPkgs);
		try {
			String jsonData = ConfigFileStore.readString(context, "optimizer.dat");
			if (jsonData != null) {
				// A malformed document or a key whose value is not an array throws and jumps to
				// the catch, leaving every list after it empty; for example a bad music value
				// leaves all the other lists empty.
				JSONObject jobj = new JSONObject(jsonData);
				
				if(jobj.has("music")){
					JSONArray jsonArray = jobj.getJSONArray("music");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							musicSoftware.add(jsonArray.getString(i));
						}
					}
				}
				if(jobj.has("")){
					JSONArray jsonArray = jobj.getJSONArray("");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							listedPkgs.add(jsonArray.getString(i));
						}
					}
				}
				if(jobj.has("criticalPackage")){
					JSONArray jsonArray = jobj.getJSONArray("criticalPackage");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							criticalPkg.add(jsonArray.getString(i));
						}
					}
				}
				if(jobj.has("criticalUid")){
					JSONArray jsonArray = jobj.getJSONArray("criticalUid");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							criticalSharedUid.add(jsonArray.getString(i));
						}
					}
				}
				
				if(jobj.has("alarm")){
					JSONArray jsonArray = jobj.getJSONArray("alarm");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							alarmPkgs.add(jsonArray.getString(i));
						}
					}
				}
				
				if(jobj.has("group")){
					JSONArray jsonArray = jobj.getJSONArray("group");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							groupPkgs.add(jsonArray.getString(i));
						}
					}
				}
				
				if(jobj.has("nonCriticalPackage")){
					JSONArray jsonArray = jobj.getJSONArray("nonCriticalPackage");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							nonCriticalPkgs.add(jsonArray.getString(i));
						}
					}
				}
				
				if(jobj.has(skey)){
					JSONArray jsonArray = jobj.getJSONArray(skey);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// Unlike the other lists, entries here use optString, which does not
							// throw on a non-string entry, and each is upper-cased with Locale.US
							// so the result does not depend on the device locale.
							skeyPkgs.add(jsonArray.optString(i).toUpperCase(Locale.US));
						}
					}
				}

				// Shared-uid packages go before the entries read from the file; a package named
				// both ways appears twice.
				criticalPkg.addAll(0,getSharedUidPackages(context, criticalSharedUid));
				
				fileVersion = ConfigFileStore.readVersion(context, "optimizer.dat");
			}
		} catch (Exception e) {
		}
		return lists;
	}
}
