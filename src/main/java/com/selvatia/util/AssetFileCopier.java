/*
 * Copies an asset to a file only when the file is missing or its contents differ. The asset is
 * first written to a sibling .tmp file. If the target exists with the same length and FileDigest
 * gives equal digests, the target is left as it is; otherwise the temp file is renamed over it.
 * The temp file is deleted on every path.
 */
package com.selvatia.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件拷贝工具类
 */
public final class AssetFileCopier {

	/**
	 * 将assets中的文件拷贝到目标目录（如果文件不存在或存在但与源文件不一致的话）
	 * 
	 * @param context
	 * @param target 复制到哪儿
	 * @param fromAssets assets.open()中所要的参数
	 */
	public static boolean copyAssetIfChanged(Context context, File target,
			String fromAssets) {
		InputStream is = null;
		FileOutputStream fos = null;
		File tmpTarget = new File(target.getParentFile(), target.getName()
				+ ".tmp");
		// A temp file left over from an earlier run is removed so the new copy starts empty.
		if (tmpTarget.exists()) {
			tmpTarget.delete();
		}
		AssetManager assetManager = context.getAssets();
		try {
			is = assetManager.open(fromAssets);
			fos = new FileOutputStream(tmpTarget);
			byte[] data = new byte[512];
			int len = -1;
			while ((len = is.read(data)) > 0) {
				fos.write(data, 0, len);
			}
		} catch (Exception e) {
			// A failed read or write returns false, with the partial temp file removed and the
			// target untouched.
			tmpTarget.delete();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		try {
			// 检查目标文件是否已经存在，且与源文件摘要一致
			if (target.exists()) {
				// Comparing lengths first skips the digest work whenever the sizes differ; a null
				// digest on either side falls through to the rename.
				if (tmpTarget.length() == target.length()) {
					String tmpDigest = FileDigest.computeDigest(tmpTarget);
					String targetDigest = FileDigest.computeDigest(target);
					if (tmpDigest != null && tmpDigest.equals(targetDigest)) {
						return true;
					}
				}
			}
			// Returns renameTo's result; after a successful rename, the delete in finally finds no
			// temp file.
			return tmpTarget.renameTo(target);
		} finally {
			tmpTarget.delete();
		}
	}

}
