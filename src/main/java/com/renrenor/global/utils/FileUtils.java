package com.renrenor.global.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File helpers: sizes, recursive delete, reading a whole stream as text, and opening a file for
 * everyone to read and run (native libraries).
 */
public final class FileUtils {

	/**
	 * Size of a file, or the total of the files under a directory; 0 when the path is missing.
	 */
	public static long getFileSize(String path) {
		return path == null ? 0L : getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes a file, or a directory with everything under it.
	 */
	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * Reads the whole stream as UTF-8 text, lines joined with '\n'; the stream is closed.
	 */
	public static String readText(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * rwxr-xr-x: readable and executable by all, writable by the owner.
	 */
	public static void setPermissions(String path) {
		File file = new File(path);
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true, true);
	}
}
