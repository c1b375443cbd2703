/*
 * Small helpers for reading files: one returns a file's first line trimmed, the other finds a file
 * in a directory by exact or partial name.
 */
package com.m.cputemp.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

public final class FileUtils {

	public static String readFirstLine(String filePath) {
		String line = null;
		BufferedReader bufr = null;

		// A null or empty path returns null without touching the file system. Any open or read
		// error also leaves the result null.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				FileReader fileReader = new FileReader(file);
				bufr = new BufferedReader(fileReader);
				line = bufr.readLine();
				if (line != null) {
					line = line.trim();
				}
			} catch (Exception e) {
				// Ignore
			} finally {
				if (bufr != null) {
					try {
						bufr.close();
					} catch (Exception ex) {
						// Ignore
					}
				}
			}
		}

		return line;
	}

	public static String findFileContaining(File dir, final String baseName) {
		// Returns only a name, never a path. An exact match wins; otherwise the first listed name
		// containing baseName is used, so with files "temp_1" and "temp_2" either one may come
		// back.
		File file = new File(dir, baseName);
		if (file.exists()) {
			return baseName;
		}
		
		if (dir.exists() && dir.isDirectory()) {
			String[] files = dir.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return !TextUtils.isEmpty(filename) && filename.contains(baseName);
				}
			});
			
			if (files != null && files.length > 0) {
				return files[0];
			}
		}
		
		return null;
	}
	
}
