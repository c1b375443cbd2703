/*
 * Loads the native library "un7z" through the system loader. Only if that throws does it extract
 * lib/<abi>/libun7z.so from the installed APK into files/so_libs and load it by absolute path.
 * This class keeps its own ABI lookup and static cache, separate from NativeLibLoader's. A digest
 * mismatch or an exception during extraction deletes the copied file, so the load step is skipped.
 */
package com.renrenor.global.utils;

import android.content.Context;
import android.text.TextUtils;

import com.m.cputemp.util.SystemPropUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Un7zLoader {

	/**
	 * ABI read by this class only. It is set on the first extraction and never cleared.
	 */
	private static String cachedAbi = null;

	public Un7zLoader() {
		super();
	}

	public static void loadUn7z(Context context) {
		// A null context loads nothing. Unlike NativeLibLoader, x86 devices also try loadLibrary
		// first.
		if (context != null) {
			try {
				System.loadLibrary("un7z");
			} catch (Throwable loadError) {
				// Fall back to extracting the library from the APK into files/so_libs
				File filesDir = context.getFilesDir();
				if (filesDir != null) {
					String libDir = filesDir.getAbsolutePath() + "/so_libs";
					File libDirFile = new File(libDir);
					String libPath = libDir + "/" + "libun7z.so";
					File libFile = new File(libPath);
					if (!libDirFile.exists()) {
						libDirFile.mkdir();
						FileUtils.setPermissions(libDir);
					}

					if (!libFile.exists()) {
						Un7zLoader.deleteFiles(libDir);
						try {
							File target = new File(libPath);
							String abi;
							// Reads ro.product.cpu.abi once and uses "armeabi" for a null or empty
							// value.
							if (Un7zLoader.cachedAbi != null) {
								abi = Un7zLoader.cachedAbi;
							} else {
								String propAbi = SystemPropUtils.getProperty("ro.product.cpu.abi", null);
								if (TextUtils.isEmpty(propAbi)) {
									propAbi = "armeabi";
								}

								Un7zLoader.cachedAbi = propAbi;
								abi = propAbi;
							}

							// Same folder choice as NativeLibLoader: "armeabi-v7a" and "armeabi"
							// map to "armeabi", "x86" in any case maps to "x86", and anything else
							// maps to "armeabi". For example, "arm64-v8a" reads
							// "lib/armeabi/libun7z.so".
							if ((!"armeabi-v7a".equalsIgnoreCase(abi))
									&& (!"armeabi".equalsIgnoreCase(abi))) {
								if ("x86".equalsIgnoreCase(abi)) {
									abi = "x86";
								}
								else {
									abi = "armeabi";
								}
							}
							else {
								abi = "armeabi";
							}

							String entryName = "lib/" + abi + "/" + "libun7z.so";
							ZipFile apk = null;
							try {
								apk = new ZipFile(context.getApplicationInfo().publicSourceDir);
								ZipEntry entry = apk.getEntry(entryName);
								InputStream entryStream = apk.getInputStream(entry);
								String md5 = Md5Utils.streamMd5(entryStream);
								entryStream.close();
								copy: {
									// An empty digest skips the copy, so no file is left for the load
									// step.
									if (!TextUtils.isEmpty(md5)) {
										boolean write = true;

										if (target.exists()) {
											if (md5.equals(Md5Utils.fileMd5(target.getAbsolutePath()))) {
												write = false;
											} else {
												target.delete();
												if (target.exists()) {
													break copy;
												}
											}
										}

										if (write) {
											InputStream in = apk.getInputStream(entry);
											FileOutputStream out = new FileOutputStream(target);
											Un7zLoader.copyStream(in, out);
											in.close();
											out.close();
											// On a digest mismatch the copied file is deleted, so
											// it is not loaded below.
											if (!md5.equals(Md5Utils.fileMd5(target.getAbsolutePath()))) {
												target.delete();
												break copy;
											}
										}
									}
								}
							} catch (Exception e) {
								// Wrapped and caught by the outer handler. That handler deletes
								// the file and skips setting permissions.
								throw new RuntimeException(e);
							} finally {
								if (apk != null) {
									try {
										apk.close();
									} catch (Exception ignored) {
									}
								}
							}

							FileUtils.setPermissions(libPath);
						} catch (Exception ignored) {
							libFile.delete();
						}
					}

					// Loads only when a file survived extraction. Loader errors reach the caller
					// of loadUn7z as a RuntimeException.
					try {
						if (!libFile.exists()) {
							return;
						}
						Runtime.getRuntime().load(libPath);
					} catch (Throwable e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Clears plain files in so_libs before an extraction, including libraries NativeLibLoader
	 * placed there.
	 */
	private static void deleteFiles(String dir) {
		File[] files = new File(dir).listFiles();
		int count = files.length;
		int i;
		for (i = 0; i < count; ++i) {
			File file = files[i];
			if(file.isFile() && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 or 0. Callers close both streams.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		
		while (true) {
			int read = in.read(buf);
			if (read <= 0) {
				break;
			}
			
			out.write(buf, 0, read);
		}
		
		out.flush();
	}
}
