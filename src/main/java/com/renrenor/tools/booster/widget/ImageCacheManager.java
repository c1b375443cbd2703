/*
 * Builds one shared Volley image loader behind a lazily created singleton. Bitmaps are kept in a
 * memory LruCache measured in kilobytes, and responses are kept in a 5 MB disk cache in a
 * ".cleaner" folder. Construction sets the static context, then the request queue, then the memory
 * cache, and both caches go into the ImageLoader.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public final class ImageCacheManager {
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	/**
	 * Created once on the first getInstance call; the Context given then is kept for the life of
	 * the process.
	 */
	private static ImageCacheManager instance;
	private static Context appContext;
	public MemoryCache memoryCache;

	public static final class MemoryCache implements ImageLoader.ImageCache {
		public Context context = null;

		@Override
		public final void putBitmap(String key, Bitmap bitmap) {
			// Keeps the first bitmap stored for a key and ignores later ones for that key while it
			// is still cached.
			if (getBitmap(key) == null) {
				bitmapCache.put(key, bitmap);
			}
		}

		@Override
		public final Bitmap getBitmap(String key) {
			return (Bitmap) bitmapCache.get(key);
		}

		/**
		 * The limit is in kilobytes because sizeOf returns KB: maxMemory / 8192 equals maxMemory /
		 * 1024 / 8, one eighth of the heap. For example, a 64 MB heap gives 8192 KB.
		 */
		public LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8192L)) {

			@Override
			protected final int sizeOf(String key, Bitmap value) {
				return getBitmapSize(value);
			}

			private int getBitmapSize(Bitmap bitmap) {
				if (bitmap == null) {
					return 0;
				}
				int byteCount = 0;
				// getAllocationByteCount exists only from API 19 and can be larger than
				// getByteCount for a reused bitmap. If it throws, getByteCount is used.
				if (Build.VERSION.SDK_INT >= 19) {
					try {
						byteCount = bitmap.getAllocationByteCount();
					} catch (Exception e) {
						byteCount = bitmap.getByteCount();
					}
				} else {
					byteCount = bitmap.getByteCount();
				}
				// For example, a 100×100 ARGB_8888 bitmap is 40000 bytes, which is 39 KB. Anything
				// under 1 KB counts as 1, so every entry takes up some of the limit.
				int size = byteCount / 1024;
				if (size <= 0)
					size = 1;
				return size;
			}
		};

		public MemoryCache(Context context) {
			this.context = context;
		}

	}

	private ImageCacheManager(Context context) {
		appContext = context;
		this.requestQueue = createRequestQueue();
		this.memoryCache = new MemoryCache(appContext);
		this.imageLoader = new ImageLoader(this.requestQueue, this.memoryCache);
	}

	/**
	 * Synchronized, so two threads can't build two instances; a later call's Context is ignored.
	 */
	public static synchronized ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheManager(context);
		}
		return instance;
	}

	private RequestQueue createRequestQueue() {
		if (this.requestQueue == null) {
			DiskCache cache = null;
			try {
				File cacheLocation = Environment.getExternalStorageDirectory();
				// Falls back to the app's private cache directory when there is no external
				// storage directory.
				cacheLocation = cacheLocation == null ? appContext.getCacheDir()
						: cacheLocation;
				File extCacheLocation = new File(cacheLocation, ".cleaner");
				if (!extCacheLocation.exists()) {
					extCacheLocation.mkdir();
				}
				// Any exception in this setup is dropped, and cache is then left null when passed
				// to the RequestQueue.
				cache = new DiskCache(extCacheLocation);
			} catch (Exception e) {
			}
			BasicNetwork network = new BasicNetwork(
					new HurlStack());
			this.requestQueue = new RequestQueue(cache, network);
			// The queue starts its dispatchers at once, so it is ready before the ImageLoader is
			// built.
			this.requestQueue.start();
		}
		return this.requestQueue;
	}

	static final class DiskCache extends DiskBasedCache {
		public DiskCache(File rootDirectory) {
			// 5242880 bytes is 5 × 1024 × 1024, a 5 MB limit for this directory.
			super(rootDirectory, 5242880);
		}

		@Override
		public final synchronized Cache.Entry get(String key) {
			Cache.Entry entry = null;

			try {
				// Any Throwable from reading the disk entry is swallowed and null is returned, so
				// Volley treats it as a cache miss.
				entry = super.get(key);
			} catch (Throwable e) {
			}

			return entry;
		}

	}
}
