/*
 * Reads a file in 1024-byte chunks through a MessageDigest and returns the digest as lowercase
 * hex, or null when the file is null, missing or not a regular file, or when any step throws.
 */
package com.selvatia.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 计算文件的摘要
 */
public final class FileDigest {

	/**
	 * 计算文件的摘要
	 * 
	 * @param file
	 * @return 十六进制摘要，失败时为null
	 */
	public static String computeDigest(File file) {
		String digestHex = null;
		if (file != null && file.exists() && file.isFile()) {
			FileInputStream fis = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("");
				fis = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = fis.read(buffer)) > 0) {
					digest.update(buffer, 0, len);
				}
				fis.close();
				byte[] data = digest.digest();
				digestHex = toHexString(data);
			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return digestHex;
	}

	/**
	 * Each byte becomes two hex digits: a negative byte is shifted into 0..255 and values below 16
	 * get a leading zero, so -1 gives ff and 10 gives 0a.
	 */
	private static String toHexString(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int v = data[i];
			if (v < 0) {
				v += 256;
			}
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
