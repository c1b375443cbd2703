/*
 * Loads bitmaps by URL on the Bolts background executor through three layers: a static in-memory
 * LRU cache, a file named from the URL in the app's external "nox" directory, and a download into
 * that file. Every public load and loadTo overload goes through loadImage, passing -1 sizes or the
 * ImageView's measured size. ImageDownloadCallback then decodes the file, downsampled when a size
 * is known, reports to the caller's callback and posts the bitmap to the view on the main thread.
 * A memory hit is used only when a view is given, and only decodes that reached a caller callback
 * are cached. clear deletes the cached image directories.
 */
package app.update.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import bolts.Task;

import com.miralor.ImageLoader.ImageCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.interlaken.common.util.FileUtils;
import org.interlaken.common.util.NameUtils;
import org.interlaken.common.util.StringCodec;
import org.neptune.download.FileDownloader;

/**
 * Description: 图片加载缓存
 */
@SuppressLint("LongLogTag")
public final class ImageLoader extends com.miralor.ImageLoader {

  /**
   * Shared by all instances and keyed by the raw URL. It is filled only by the wrapping callback
   * in loadImage.
   */
  static BitmapCache memoryCache = new BitmapCache();

  @Override
  public final void load(final Context context, final String url, final ImageCallback callback) {
    // Passing -1 for both sizes makes ImageDownloadCallback.onComplete decode at full size.
    loadImage(context, url, callback, null, -1, -1);
  }

  @Override
  public final void load(Context context, String url, ImageCallback callback, int widthPixel, int heightPixel) {
    loadImage(context, url, callback, null, widthPixel, heightPixel);
  }

  private void loadImage(Context context, String url, ImageCallback callback, ImageView imageView, int widthPixel, int heightPixel) {
    // Task.call runs the Callable on BACKGROUND_EXECUTOR, so the cache lookup, file checks and any
    // decode of an existing file all stay off the caller's thread.
    Task.call(new Callable<Object>() {
      @Override
      public final Object call() throws Exception {
        Bitmap output = memoryCache.get(url);
        // On a hit with a view, the bitmap is posted to the context's main looper because views
        // may only be changed on the UI thread. The callback is not invoked in this branch.
        if (output != null && imageView != null) {
          final Bitmap target = output;
          new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
              imageView.setImageBitmap(target);
            }
          });
        } else {
          File localFile = null;
          // When the caller gives no callback, nothing is wrapped, so bitmaps loaded only into
          // views never enter memoryCache.
          ImageCallback fileCallback = callback;
          if (callback != null) {
            fileCallback = new ImageCallback() {
              @Override
              public final void onSuccess(Bitmap callbackBitmap) {
                // The bitmap is cached before it is forwarded, so a later loadTo for the same URL
                // can take the memory branch.
                memoryCache.put(url, callbackBitmap);
                callback.onSuccess(callbackBitmap);
              }

              @Override
              public final void onFailure(String error) {
                callback.onFailure(error);
              }
            };
          }

          // getExternalFilesDir returns null when external storage is unavailable. In that case
          // localFile stays null and the request ends without any callback.
          File dir = context.getExternalFilesDir("nox");
          if (dir != null) {
            if (!dir.exists()) {
              dir.mkdir();
            }

            // NameUtils.toFileName derives the file name from the URL, so repeated loads of one
            // URL reuse the same file.
            localFile = new File(dir, NameUtils.toFileName(url));
          }

          if (localFile != null) {
            ImageDownloadCallback downloadCallback = new ImageDownloadCallback(fileCallback, imageView, widthPixel, heightPixel);
            // A non-empty file counts as an earlier completed download and is decoded directly on
            // this background thread. A missing or empty file goes to FileDownloader.download,
            // which later calls onComplete itself.
            if (localFile.exists() && localFile.length() > 0L) {
              downloadCallback.onComplete(localFile);
            }
            else {
              FileDownloader.download(url, localFile, downloadCallback);
            }
          }
        }

        return null;
      }
    }, Task.BACKGROUND_EXECUTOR);
  }

  @Override
  public final void load(final Context context, final String url) {
    loadImage(context, url, null, null, -1, -1);
  }

  @Override
  public final void load(Context context, String url, int widthPixel, int heightPixel) {
    loadImage(context, url, null, null, widthPixel, heightPixel);
  }

  @Override
  public final void loadTo(Context context, String url, ImageView imageView) {
    // -1 is kept when there is no view. A view not yet laid out reports 0 by 0; that reaches
    // calculateSampleOptions with reqSize 0 and is decoded at full size.
    int widthPixel = -1;
    int heightPixel = -1;
    if (imageView != null) {
      widthPixel = imageView.getWidth();
      heightPixel = imageView.getHeight();
    }

    loadImage(context, url, null, imageView, widthPixel, heightPixel);
  }

  @Override
  public final void loadTo(Context context, String url, ImageView imageView, int widthPixel, int heightPixel) {
    loadImage(context, url, null, imageView, widthPixel, heightPixel);
  }

  @Override
  public final void clear(Context context) {
    // Deletes two external directories, one of them the "nox" directory that loadImage writes
    // into. Deletion errors are ignored and memoryCache is left untouched.
    File path = context.getExternalFilesDir(StringCodec.decode(new byte[] {'\026', -26, -26, '\026'}));
    if (path != null && path.exists()) {
      try {
        FileUtils.deleteRecursively(path);
      } catch (IOException ignored) {
      }
    }

    path = context.getExternalFilesDir("nox");
    if (path != null && path.exists()) {
      try {
        FileUtils.deleteRecursively(path);
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * LruCache's default sizeOf counts each entry as 1, so the 20 passed below caps the cache at 20
   * bitmaps, whatever their byte size.
   */
  static final class BitmapCache extends LruCache<String, Bitmap> {

    @Override
    protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
    }

    public BitmapCache() {
      super(20);
    }
  }

  /**
   * Description: 图片下载的callback,补充一个本地解码逻辑
   */
  private static final class ImageDownloadCallback implements FileDownloader.Callback {

    /**
     * callbackRef and viewRef are weak, but callbackHolder keeps a strong reference to the same
     * callback so it survives a pending download. The view can still be collected, and is then
     * skipped.
     */
    private final WeakReference<ImageCallback> callbackRef;
    private final ImageCallback callbackHolder;
    private final WeakReference<ImageView> viewRef;
    /**
     * Bound to the main looper so the view update runs on the UI thread whichever thread calls
     * onComplete.
     */
    private Handler handler;
    private int width;
    private int height;

    private ImageDownloadCallback(ImageCallback callback, ImageView view) {
      this.callbackRef = new WeakReference<>(callback);
      this.callbackHolder = callback;
      this.viewRef = new WeakReference<>(view);
      this.handler = new Handler(Looper.getMainLooper());
    }

    ImageDownloadCallback(ImageCallback callback, ImageView view, int widthPixel, int heightPixel) {
      this(callback, view);
      this.width = widthPixel;
      this.height = heightPixel;
    }

    @Override
    public final void onComplete(File file) {
      final ImageCallback callback = callbackRef.get();
      final ImageView view = viewRef.get();

      // The larger requested side is used as the target for both dimensions when downsampling; for
      // example, 300 by 200 gives a target of 300.
      int sampleSize = width > height ? width : height;
      int reqWidth = width;
      int reqHeight = height;

      // A -1 or -2 on either side sends the decode down the full-size path through the reqWidth <
      // 0 check below.
      if (reqWidth == -2 || reqWidth == -1 || reqHeight == -2 || reqHeight == -1) {
        reqWidth = -1;
      }

      Bitmap bitmap;
      if (reqWidth < 0 || reqHeight < 0) {
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      } else {
        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight without
        // allocating pixels. The second decode then uses the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), calculateSampleOptions(options, sampleSize));
      }

      // A null bitmap means the file could not be decoded. The callback gets a message naming the
      // file path, and the view is left unchanged.
      if (bitmap == null) {
        if (callback != null) {
          callback.onFailure("decode " + file.getAbsolutePath());
        }
        return;
      }

      // The callback is called directly, not posted; for an existing file that means it runs on
      // the background task thread.
      if (callback != null) {
        callback.onSuccess(bitmap);
      }

      if (view != null) {
        final Bitmap finalBitmap = bitmap;
        handler.post(new Runnable() {
          @Override
          public final void run() {
            view.setImageBitmap(finalBitmap);
          }
        });
      }
    }

    @Override
    public final boolean verify(File file) {
      // Accepts every downloaded file without checking it.
      return true;
    }

    @Override
    public final int getPriority() {
      return 0;
    }

    /**
     * Halves both sides while each half still reaches reqSize, doubling inSampleSize each step.
     * For example, 1200 by 800 with reqSize 300 goes to 600 by 400 with a factor of 2, then stops
     * because 400/2 = 200 < 300. The factor stays a power of two, and neither decoded side drops
     * below reqSize.
     */
    private static BitmapFactory.Options calculateSampleOptions(BitmapFactory.Options options, int reqSize) {
      int height = options.outHeight;
      int width = options.outWidth;
      int inSampleSize = 1;

      // reqSize为0时不缩放,否则循环无法结束
      while (reqSize > 0 && (width / 2 >= reqSize) && (height / 2 >= reqSize)) {
        height /= 2;
        width /= 2;
        inSampleSize *= 2;
      }

      BitmapFactory.Options outputOptions = new BitmapFactory.Options();
      outputOptions.inSampleSize = inSampleSize;

      return outputOptions;
    }
  }
}
