/*
 * Wraps PackageManager lookups: checking the running app's signing certificate against a fixed
 * list of MD5 hashes, testing whether packages are installed or stopped, listing packages for a
 * uid and reading version codes. Every public method catches exceptions and returns a fixed
 * fallback instead of throwing.
 */
package com.renrenor.global.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public final class PackageUtils {
	/**
	 * Lowercase 32-character hex values, compared by exact string equality with the output of
	 * getSignatureHex.
	 */
	private final static String [] validSignatureHashes = {
		"c04166ee6f19d6fd96a2b48717c0a9b0",
		"350148cb2542608fc28c7fb369ddfbb7",
	};
	
	/**
	 * True only when a signature hash was computed and matches no entry; if the hash is null or
	 * empty, or anything throws, the result stays false.
	 */
	public static boolean hasForeignSignature(Context context){
		boolean foreignSign = false;
		
		try {
			String packageName = context.getPackageName();
			String signatureString = getSignatureHex(context, packageName);
			
			if(!TextUtils.isEmpty(signatureString)){
				//default foreign
				foreignSign = true;
				for(int i=0;i<validSignatureHashes.length;i++){
					if(validSignatureHashes[i].equals(signatureString)){
						//match!
						foreignSign = false;
						break;
					}
				}
			}
		} catch (Exception e) {}

		return foreignSign;
	}

	private static String getSignatureHex(Context context, String pkgname) {
		if(TextUtils.isEmpty(pkgname)) return null;
		
		PackageManager pm = context.getPackageManager();
		PackageInfo pInfo = null;
		try {
			pInfo = pm.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
			if (pInfo == null)
				return null;
		} catch (Exception e) {
			return null;
		}
		
		Signature[] sig = pInfo.signatures;
		if (sig == null || sig.length == 0)
			return null;
		
		// Only the first signature is hashed; any further signers are ignored.
		byte[] digest = md5(sig[0].toByteArray());
		if(digest == null) return null;
		
		StringBuilder hexString = new StringBuilder(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			// The & 0x0f after the arithmetic shift strips sign bits, so a negative byte such as
			// 0xF3 still maps to 'f' then '3'.
			hexString.append("0123456789abcdef".charAt((digest[i] >> 4) & 0x0f));
			hexString.append("0123456789abcdef".charAt(digest[i] & 0x0f));
		}
		return hexString.toString();
	}

	private static byte [] md5(byte [] data){
		if(data == null) return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			return md.digest();
		} catch (Exception e) {}
		return null;
	}

	/**
	 * 判断某包名是否安装
	 */
	public static boolean isPackageInstalled(Context context,String packageName){
		// Any lookup failure, including a package that isn't found, reports false.
		if(context == null) return false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if(info != null){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}

	/**
	 * 获取uid对应的包名信息
	 */
	public static Set<String> getPackageNamesForUid(Context context,int uid){
		// Returns an empty set, never null, when context is null, the uid has no packages or the
		// lookup throws.
		Set<String> packageNames = new HashSet<String>();
		if(context == null) return packageNames;
		try {
			String []  packages = context.getPackageManager().getPackagesForUid(uid);
			if(packages != null){
				for(int i = 0;i<packages.length;i++){
					packageNames.add(packages[i]);
				}
			}
		} catch (Exception e) {

		}
		return packageNames;
	}

	/**
	 * 判断包是否处于停止状态,包名未找到也返回true; context为空时返回false
	 */
	public static boolean isPreinstalledApp(Context context,String pkgName){
		if(context == null) return false;
		try {
			// A missing package makes getPackageInfo throw, and the catch below turns that into
			// true.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			if(packageInfo == null){
				return true;
			}
			//是否处于停止状态
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0){
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

    public static int getVersionCode(final Context context, final String pkgName) {
        // Stays -1 when the context is null, the package isn't installed or any call throws.
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getInstallerPackageName(pkgName);
            // The version returned is that of pkgName.
            PackageInfo pkg = pm.getPackageInfo(pkgName, 0);
            versionCode = pkg.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }
}
