/*
 * Queries MediaStore image thumbnails and gathers into one ScanItem of type 8 the paths and summed
 * size of existing files whose lower-cased path contains /dcim/.thumbnails. The item is returned
 * in the list only when that size is positive; a null volume list returns null, and an exception
 * returns whatever was collected so far.
 */
package com.selritec.thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selritec.cache.R;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ThumbnailScanner {

	public static List<ScanItem> scanThumbnails(Context context, List<VolumeInfo> volumes, ScanListener listener) {
		if (volumes == null) {
			return null;
		}
		List<ScanItem> items = new ArrayList<>();
		Cursor cursor = null;
		String[] projection = {MediaStore.Images.Thumbnails.DATA};
		String selection = null;
		String[] selectionArgs = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				ScanItem item = new ScanItem();
				item.type = 8;
				item.checked = false;
				item.visible = false;
				item.enabled = false;
				item.paths = new ArrayList<>();
				item.extraInfo = context.getString(R.string.gallery_thumbnails);
				item.extraValue = context.getString(R.string.gallery_thumbnail_advice);
				if (listener != null) {
					// The listener is called before any row is read, so it gets the item's name,
					// size, category and flags as they stand before the loop.
					listener.onItemScanned(item.name, item.size, item.category, item.flags);
				}
				do {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (!file.exists()) {
							// In a do-while, continue jumps to the moveToNext test, so a missing
							// file is skipped without ending the loop.
							continue;
						}
						// Locale.ROOT keeps lower-casing independent of device locale; e.g.
						// /storage/emulated/0/DCIM/.thumbnails/1.jpg matches.
						if(path.toLowerCase(Locale.ROOT).contains("/dcim/.thumbnails")){
							item.paths.add(path);
							item.size += file.length();
						}
					}
				} while (cursor.moveToNext());
				if (item.size > 0) {
					items.add(item);
				}
			}
		} catch (Exception e) {} finally {
			// The cursor is closed in finally on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}
}
