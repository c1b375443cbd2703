/*
 * Keeps one versioned JSON text per name in the app's files directory as name_<version>. The
 * current version and the build id that saved it are stored in shared preferences under the file_
 * and build_ keys. getCachedContent is the read path: after a build change it prefers a newer
 * bundled asset, and it otherwise checks the stored file before falling back to
 * promoteDownloadedFile. saveContentWithVersion is the write path for caller-supplied content.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.commonlib.BuildInfo;
import com.renrenor.global.utils.SharedPrefsUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class ResourceCache {
	private static final String FILE_NAME = "file_";
	private static final String BUILD_ID = "build_";
	
	/**
	 * Returns the cached text, or null when neither the stored file nor a promoted copy yields a
	 * valid version.
	 */
	public static String getCachedContent(Context context, String fileName) {
		int version = getStoredVersion(context, fileName);

		String buildId = SharedPrefsUtils.getString(context, BUILD_ID + fileName, null);

		// A null build id, or one that differs from the build that last saved a version, forces a
		// check against the bundled asset; otherwise the asset is not read.
		boolean versionChanged = (BuildInfo.buildId == null || !BuildInfo.buildId.equals(buildId));
        if (versionChanged) {
        	String content = readAssetText(context, fileName);
			int compareVersion = (content != null) ? parseVersion(content) : -1;
			// Example: stored version 3 and the asset parses to 5; the asset is promoted, and if
			// the stored version then reads 5, the superseded name_3 file is removed. A missing or
			// unparsable asset gives -1 and never wins.
			if (compareVersion > version) {
				content = promoteDownloadedFile(context, fileName);
				int oldVersion = version;
				version = getStoredVersion(context, fileName);
				if (version == compareVersion) {
					File curFile = new File(context.getFilesDir(), fileName + "_" + oldVersion);
					if (curFile.exists()) {
						curFile.delete();
					}
					return content;
				}
			}
        }
        
        if (version < 0) {
			return promoteDownloadedFile(context, fileName);
        } else {
			File curFile = new File(context.getFilesDir(), fileName + "_" + version);
			String content = null;
			// The stored file is used only if it exists, is readable and still parses to the
			// version recorded in preferences.
			if (curFile.exists() && (content = readFileText(curFile)) != null) {
				int compareVersion = parseVersion(content);
				if (compareVersion == version) {
					return content;
				}
			}
			if (curFile.exists()) {
				curFile.delete();
			}
			String url = SharedPrefsUtils.getString(context, "url_" + fileName, null);
			if (!TextUtils.isEmpty(url)) {
				SharedPrefsUtils.putString(context, "urlh_" + String.valueOf(url.hashCode()), "");
			}
			
			return promoteDownloadedFile(context, fileName);
        }
    }
	
	/**
	 * Copies through AssetCopier to a staging file named name_-1, then renames it to name_<parsed
	 * version> and records that version. A staged copy that has no version or cannot be renamed is
	 * deleted, and null is returned.
	 */
	private static String promoteDownloadedFile(Context context, String fileName) {
		File newFile = new File(context.getFilesDir(), fileName + "_" + -1);
		if (AssetCopier.copyAssetIfChanged(context, newFile, fileName)) {
			String content = null;
			if ((content = readFileText(new File(newFile.getAbsolutePath()))) != null) {
				int newVersion = parseVersion(content);
				if (newVersion < 0) {
					newFile.delete();
				} else if (newFile.renameTo(new File(context.getFilesDir(), fileName + "_" + newVersion))) {
					saveVersion(context, fileName, newVersion);
					return content;
				} else {
					newFile.delete();
				}
			}
		}
		
		return null;
	}
	
	public static int getStoredVersion(Context context, String fileName) {
		return SharedPrefsUtils.getInt(context, FILE_NAME + fileName, -1);
    }

	/**
	 * Storing the current build id with the version lets getCachedContent skip the asset check
	 * until the build changes.
	 */
	private static void saveVersion(Context context, String fileName, int version) {
		SharedPrefsUtils.putInt(context, FILE_NAME + fileName, version);
		SharedPrefsUtils.putString(context, BUILD_ID + fileName, BuildInfo.buildId);
    }

	/**
	 * Lines are joined with their line breaks dropped. Any read error yields null rather than
	 * partial text.
	 */
	private static String readFileText(File file) {
		String content = null;
		StringBuffer data = null;
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(file));
			String line = null;
			data = new StringBuffer();
			while ((line = input.readLine()) != null) {
				data.append(line);
			}
			content = data.toString();
		} catch (Exception e) {
			// Nothing
		} finally {
			try {
				if (null != input) {
					input.close();
				}
			} catch (Exception e2) {
				// Nothing
			}
		}
		return content;
	}

	private static String readAssetText(Context context, String fileName) {
		String content = null;
		StringBuffer data = null;
		BufferedReader input = null;
		try {
			final AssetManager assetManager = context.getAssets();
			if (assetManager == null) {
				return content;
			}
			final InputStream inputStream = assetManager.open(fileName);
			if (inputStream == null) {
				return content;
			}
			
			input = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			data = new StringBuffer();
			while ((line = input.readLine()) != null) {
				data.append(line);
			}
			content = data.toString();
		} catch (Exception e) {
			// Nothing
		} finally {
			try {
				if (null != input) {
					input.close();
				}
			} catch (Exception e2) {
				// Nothing
			}
		}
		return content;
	}
	
	/**
	 * Returns true when content at or above the requested version is stored. Example: stored 3,
	 * requested 5: the text is written, renamed to name_5, the version becomes 5, and name_3 is
	 * deleted. With stored 5, name_5 present and a request for 4, it returns true without writing.
	 */
	public static boolean saveContentWithVersion(Context context, String content, String fileName, int version) {
		if (version >= 0 && !TextUtils.isEmpty(fileName)) {
			int before = getStoredVersion(context, fileName);
			File newFile = new File(context.getFilesDir(), fileName + "_" + version);
			File oldFile = new File(context.getFilesDir(), fileName + "_" + before);
			if (before >= version && oldFile.exists()) {
				return true;
			} else {
				// A recorded version whose file is gone is reset to -1, so preferences do not
				// point at a missing file if the write below fails.
				if (!oldFile.exists()) {
					saveVersion(context, fileName, -1);
				}
				
				// Writing under a temporary name and then renaming means name_<version> never
				// holds a partly written file.
				File tempFile = new File(context.getFilesDir(), fileName + System.currentTimeMillis());
				BufferedWriter Bout = null;
				try {
					Bout = new BufferedWriter(new FileWriter(tempFile));
					Bout.write(content);
				} catch (Exception e) {
					tempFile.delete();
					return false;
				} finally {
					try {
						if (null != Bout) {
							Bout.close();
						}
					} catch (Exception e2) {
						// Nothing
					}
				}
				if (tempFile.renameTo(newFile)) {
					saveVersion(context, fileName, version);
					File oldFile2 = new File(context.getFilesDir(), fileName + "_" + before);
					if (before != version && oldFile2.exists()) {
						oldFile2.delete();
					}
				} else {
					tempFile.delete();
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

    /**
     * Reads the version key as an int; malformed JSON, a missing key or a non-numeric value all
     * give -1.
     */
    public static int parseVersion(String content) {
    	int version = -1;
    	try {
        	JSONObject json = new JSONObject(content);
    		String msg = json.getString("version");
    		version = Integer.parseInt(msg);
        } catch (Exception e) {
        	version = -1;
        }
        return version;
    }
    
    public static String parseName(String content) {
    	String result = null;
    	try {
        	JSONObject json = new JSONObject(content);
    		String msg = json.getString("name");
    		result = msg;
        } catch (Exception e) {
        	result = null;
        }
        return result;
    }
}
