/*
 * Loads the native libraries "rx" and "oshelper". It first tries the system loader. When that
 * throws, or when the ABI is exactly "x86", it copies the matching lib/<abi>/ entry from the
 * installed APK into files/so_libs and loads that file by absolute path. The ABI is read once and
 * kept in a static field. An MD5 digest of the APK entry is checked against the written file, and
 * a mismatch removes it before loading.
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

public final class NativeLibLoader {

	private static String cachedAbi = null;

	public NativeLibLoader() {
		super();
	}

	/**
	 * Removes the plain files directly inside dir before each extraction. This also deletes a
	 * library extracted earlier: extracting liboshelper.so removes librx.so.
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
	 * Copies in 4096-byte chunks until read returns -1 or 0. Neither stream is closed here.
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

	/**
	 * Reads ro.product.cpu.abi on the first call and caches it. A null or empty property becomes
	 * "armeabi".
	 */
	private static String getCpuAbi() {
		String abi;
		if(NativeLibLoader.cachedAbi != null) {
			abi = NativeLibLoader.cachedAbi;
		} else {
			abi = SystemPropUtils.getProperty("ro.product.cpu.abi", null);
			if(TextUtils.isEmpty(abi)) {
				abi = "armeabi";
			}

			NativeLibLoader.cachedAbi = abi;
		}
		
		return abi;
	}
	
	public static void loadRx(Context context) {
		if(context != null) {
			
			try {
				if(!"x86".equals(getCpuAbi())) {
					System.loadLibrary("rx");
					return;
				}
				// Reached only on an exact, case-sensitive "x86" match. The throw sends control
				// into the catch and so to extraction.
				throw new Exception("shit");
			} catch(Throwable loadError) {
				NativeLibLoader.loadLibraryFile(context, "librx.so");
			}
		}
	}
	
	
	public static void loadOshelper(Context context) {
		if(context != null) {
			
			try {
				if(!"x86".equals(getCpuAbi())) {
					System.loadLibrary("oshelper");
					return;
				}
				throw new Exception("shit2");
			} catch(Throwable loadError) {
				NativeLibLoader.loadLibraryFile(context, "liboshelper.so");
			}
		}
	}
	
	// Extracts the library from the APK into files/so_libs and loads it from there
	private static void loadLibraryFile(Context context, String libname) {
		
		File filesDir = context.getFilesDir();
		if(filesDir != null) {
			String libDir = filesDir.getAbsolutePath() + "/so_libs";
			File libDirFile = new File(libDir);
			String libPath = libDir + "/"  + libname;
			File libFile = new File(libPath);
			if(!libDirFile.exists()) {
				libDirFile.mkdir();
				FileUtils.setPermissions(libDir);
			}
			
			// An existing file is reused without checking its digest. Only a missing file leads to
			// extraction.
			if(!libFile.exists()) {
				NativeLibLoader.deleteFiles(libDir);
				try {
					File target = new File(libPath);
					
					String abi = NativeLibLoader.getCpuAbi();
					// Picks the APK folder: "armeabi-v7a" and "armeabi" map to "armeabi", and
					// "x86" in any case maps to "x86". Anything else also maps to "armeabi", so
					// "arm64-v8a" reads "lib/armeabi/librx.so".
					if(!"armeabi-v7a".equalsIgnoreCase(abi) && !"armeabi".equalsIgnoreCase(abi)) {
						if("x86".equalsIgnoreCase(abi)) {
							abi = "x86";
						} else {
							
							abi = "armeabi";
						}
					} else {
						abi = "armeabi";
					}
					
					String entryName = "lib/"  + abi  + "/"  + libname;
					ZipFile apk = null;
					try {
						apk = new ZipFile(context.getApplicationInfo().publicSourceDir);
						ZipEntry entry = apk.getEntry(entryName);
						InputStream inputStream = apk.getInputStream(entry);
						// This first read of the entry only computes the digest. The copy below
						// opens the entry again.
						String md5 = Md5Utils.streamMd5(inputStream);
						inputStream.close();
						copy: {
							// An empty digest skips writing, so no file is left for the load step.
							if(!TextUtils.isEmpty(md5)) {
								boolean write = true;
								if(target.exists()) {
									// The directory was just emptied, so the target is not there.
									if(md5.equals(Md5Utils.fileMd5(target.getAbsolutePath()))) {
										write = false;
									} else {
										target.delete();
										if(target.exists()) {
											break copy;
										}
									}
								}
								
								if(write) {
									inputStream = apk.getInputStream(entry);
									FileOutputStream out = new FileOutputStream(target);
									copyStream(inputStream, out);
									inputStream.close();
									out.close();
									// Hashes the written file and deletes it on mismatch, so a bad
									// copy is never loaded.
									if(!md5.equals(Md5Utils.fileMd5(target.getAbsolutePath()))) {
										target.delete();
										break copy;
									}
								}
							}
						}
					} catch (Exception e) {
						// Caught by the outer handler below; a missing APK entry ends here and
						// leaves no target file, so nothing is loaded.
						target.delete();
						throw new RuntimeException(e);
					} finally {
						if (apk != null) {
							try {
								apk.close();
							} catch (Exception ignored) {
								
							}
						}
					}
					
					// Skipped when extraction threw, because the outer catch swallows the wrapped
					// exception.
					FileUtils.setPermissions(libPath);
					
				} catch(Exception ignored) {
					
				}
			}
			
			// When no file exists the method returns without loading or reporting. Errors from
			// Runtime.load reach the loadRx or loadOshelper caller as a RuntimeException.
			try {
				if(!libFile.exists()) {
					return;
				}
				
				Runtime.getRuntime().load(libPath);
				return;
			
			} catch(Throwable e) {
				throw new RuntimeException(e);
			}
		}
	}
}
