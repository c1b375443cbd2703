/*
 * Builds a screen-sized copy of the current wallpaper, cropped to the part shown on screen, then
 * darkened and made slightly more saturated. getBlurredWallpaper drives the work. It gets its
 * source from getCurrentWallpaper, which tries getWallpaperBitmap first (a reflective getBitmap
 * call, or a decode of the descriptor from getWallpaperFd) and then the WallpaperManager drawable.
 * hasGenerateBitmapMethod picks the size to crop against, and getRealWallpaperInfo reads the
 * stored file's dimensions. One shared instance keeps the first Context, the screen size measured
 * at construction and the cached hasGenerateBitmapMethod answer.
 */
package com.sellelia.aar.applock.utils;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sellelia.aar.applock.c.AppConfig2;
import org.interlaken.common.utils.SystemServices;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取模糊壁纸
 */
public final class BlurredWallpaper {
    public Bitmap bitmap;
    public Context context;
    /**
     * x holds the shorter display side and y the longer, so every output bitmap is
     * portrait-shaped; both are 0 when measuring failed.
     */
    private Point screenSize;

    private static final boolean DEBUG = AppConfig2.debug;

    private static BlurredWallpaper sInstance;
    /**
     * Cached answer of hasGenerateBitmapMethod: -1 not yet checked, 1 method present, 0 absent.
     */
    private int generateBitmapState = -1;

    /**
     * Lazily creates the single instance under the class lock; only the Context from the first
     * call is kept, later arguments are ignored.
     */
    public static synchronized BlurredWallpaper getInstance(final Context context) {
        if(sInstance == null) {
            sInstance = new BlurredWallpaper(context);
        }
        return sInstance;
    }

    private BlurredWallpaper(final Context context) {
        this.context = context;

        final WindowManager manager = (WindowManager) SystemServices.getSystemService(context, Context.WINDOW_SERVICE);
        final Resources resources = this.context.getResources();
        // Measured once, so a later rotation or display change is not reflected in the output
        // size.
        screenSize = getScreenSize(manager);
    }
    
    /**
     * 壁纸模糊效果
     */
    public final Bitmap getBlurredWallpaper() {
        Bitmap bitmap;
        // Returns null when no source could be loaded or any later step throws; otherwise a new
        // bitmap the caller owns. The finally block recycles the source bitmap in both cases.
        final Bitmap _bitmap = getCurrentWallpaper();
        if(_bitmap != null) {
            try {
                final int width = _bitmap.getWidth();
                final int height = _bitmap.getHeight();
                final Context context = this.context;
                Rect rect = new Rect();
                // Without generateBitmap the crop is measured against the stored wallpaper file's
                // pixel size. With it, the crop uses the desired minimum wallpaper size.
                if(!hasGenerateBitmapMethod()) {
                    final RealWallpaperInfo wallpaperInfo = getRealWallpaperInfo();
                    rect = new Rect(0, 0, wallpaperInfo.width, wallpaperInfo.height);
                } else {
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    if(wallpaperManager != null) {
                        rect.right = wallpaperManager.getDesiredMinimumWidth();
                        rect.bottom = wallpaperManager.getDesiredMinimumHeight();
                    }
                }
                // Growing the rect to at least the screen size turns an unset (zero or negative)
                // desired size into a positive one before the divisions below.
                rect.right = Math.max(rect.right, screenSize.x);
                rect.bottom = Math.max(rect.bottom, screenSize.y);
                // A 0x0 screen size from a failed measurement makes createBitmap throw, which the
                // catch below turns into null.
                bitmap = Bitmap.createBitmap(screenSize.x, screenSize.y,
                        Bitmap.Config.ARGB_8888);
                Rect src = null;
                // 得到要显示在窗口的壁纸的区域
                final int rectW = rect.width();
                final int rectH = rect.height();
                // Finds the largest centred region of the source with the rect's aspect ratio.
                // Example: rect 2160x1920 and source 1440x1920 give ratios 0.667 and 1.0, so
                // wTmp=1440 and hTmp=1920*1440/2160=1280. That gives x=0 and y=320, and src covers
                // only the left half of that crop: (0,320)-(720,1600).
                if(rectW > rectH) {
                    final float wNousW = (float) width / (float) rectW;
                    final float hNousH = (float) height / (float) rectH;

                    int wTmp, hTmp;
                    if(wNousW > hNousH) {
                        wTmp = rectW * height / rectH;
                        hTmp = height;
                    } else if(wNousW < hNousH){
                        wTmp = width;
                        hTmp = rectH * width / rectW;
                    } else {
                        wTmp = width;
                        hTmp = height;
                    }
                    final Point cPoint = new Point(wTmp, hTmp);

                    // Each branch keeps wTmp<=width and hTmp<=height, with integer division only
                    // rounding down, so x and y are never negative.
                    final int x = (width - cPoint.x) / 2;
                    final int y = (height - cPoint.y) / 2;
                    src = new Rect(x, y, x + cPoint.x / 2, y + cPoint.y);
                } else {
                    // For a tall or square rect only half its width is matched, so the crop aspect
                    // is (rectW/2):rectH. Example: rect 1080x1920 and source 1080x1920 give ratios
                    // 2.0 and 1.0, so wTmp=540*1920/1920=540 and hTmp=1920. That gives x=270 and
                    // y=0, and src=(270,0)-(810,1920).
                    final float wNousW = (float) width / (float) (rectW / 2);
                    final float hNousH = (float) height / (float) rectH;

                    int wTmp, hTmp;

                    if(wNousW > hNousH) {
                        wTmp = (rectW / 2) * height / rectH;
                        hTmp = height;
                    } else if(wNousW < hNousH){
                        wTmp = width;
                        hTmp = rectH * width / (rectW / 2);
                    } else {
                        wTmp = width;
                        hTmp = height;
                    }
                    final Point cPoint = new Point(wTmp, hTmp);

                    final int x = (width - cPoint.x) / 2;
                    final int y = (height - cPoint.y) / 2;
                    src = new Rect(x, y, x + cPoint.x, y + cPoint.y);
                }

                final Canvas canvas = new Canvas(bitmap);
                final Paint paint = new Paint();
                // Bitmap filtering smooths the scaling from the crop to the screen size.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                final ColorMatrix cm = new ColorMatrix();
                // Row-major 4x5 matrix: R, G and B each lose 48 and alpha is untouched. A channel
                // of 200 becomes 152, and anything at or below 48 clamps to 0.
                cm.set(new float[]{
                        1,
                        0,
                        0,
                        0,
                        -48,
                        0,
                        1,
                        0,
                        0,
                        -48,
                        0,
                        0,
                        1,
                        0,
                        -48,
                        0,
                        0,
                        0,
                        1,
                        0
                });
                final ColorMatrix cm1 = new ColorMatrix();
                cm1.setSaturation(1.1f);
                // postConcat applies the 1.1 saturation after the darkening step, not before.
                cm.postConcat(cm1);

                paint.setAntiAlias(true);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                // The src crop is stretched to fill the whole output, so its aspect can differ
                // from the screen's.
                canvas.drawBitmap(_bitmap, src,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
            } catch (final Throwable e) {
                // Catching Throwable also turns an OutOfMemoryError from the full-size allocations
                // into a null result.
                return null;
            } finally {
                if(_bitmap != null){
                    if(!_bitmap.isRecycled()){
                        _bitmap.recycle();
                    }
                }
            }
        } else {
            return null;
        }
        return bitmap;
    }

    /**
     * 获取当前壁纸
     */
    @SuppressWarnings("deprecation")
    private Bitmap getCurrentWallpaper() {
        // Prefers getWallpaperBitmap. Only when that gives null or a recycled bitmap does it
        // render the manager's drawable, at its intrinsic size, into a new ARGB_8888 bitmap.
        Bitmap bitmap = null;
        WallpaperManager wallpaperManager = null;
        try {
            bitmap = getWallpaperBitmap();
            if(bitmap == null || bitmap.isRecycled()){
                // 获取壁纸，并转换为Bitmap
                wallpaperManager = WallpaperManager.getInstance(context);
                if (wallpaperManager != null) {
                    final Drawable _drawable = wallpaperManager.getDrawable();
                    _drawable.setDither(true);

                    bitmap = Bitmap.createBitmap(_drawable.getIntrinsicWidth(),
                            _drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);

                    _drawable.setBounds(0, 0, _drawable.getIntrinsicWidth(),
                            _drawable.getIntrinsicHeight());
                    _drawable.draw(canvas);
                }
            }
        } catch (final Throwable e) {
            if(DEBUG) Log.e("BlurWallpaperManager", "get Current Wallpaper error", e);
            // On failure, whatever was assigned so far is returned: null, the bitmap from the
            // first step, or a partly drawn fallback bitmap.
            return bitmap;
        } finally {
            // wallpaperManager is only non-null once the drawable fallback has started, so the
            // manager's loaded wallpaper is released only on that path.
            if(wallpaperManager != null){
                wallpaperManager.forgetLoadedWallpaper();
            }
        }
        return bitmap;
    }

    /**
     * When generateBitmap is absent, it first calls the hidden getBitmap by reflection. A null
     * result from it is returned as is; only a thrown error moves on to decoding the wallpaper
     * file descriptor.
     */
    private Bitmap getWallpaperBitmap() {
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager != null && !hasGenerateBitmapMethod()) {
            try {
                final Method method = WallpaperManager.class.getDeclaredMethod("getBitmap");
                final Bitmap result = (Bitmap) method.invoke(wallpaperManager);
                return result;
            } catch (final Throwable th) {
                // 失败时改为从壁纸文件描述符解码
            } finally{
                // Runs on success and failure alike, before the return value reaches the caller.
                wallpaperManager.forgetLoadedWallpaper();
            }
        }

        ParcelFileDescriptor fd = null;

        try {
            fd = getWallpaperFd();
            if(fd == null){
                return null;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Default options decode at full resolution; BitmapFactory returns null for data it
            // cannot decode.
            return BitmapFactory
                    .decodeFileDescriptor(fd.getFileDescriptor(), null, options);
        } catch (Throwable e) {
            return null;
        }finally{
            // Also reached with a null fd, after the early return or a throw from getWallpaperFd;
            // the empty catch then absorbs the NullPointerException from close.
            try {
                fd.close();
            } catch (final Exception e2) {
            }
        }
    }

        /**
         * 壁纸文件信息
         */
        public final static class RealWallpaperInfo {
            public int width;
            public int height;
            /**
             * Mtime of the wallpaper file, or the constant 100 when sizes came from the default
             * resource.
             */
            public long modifiedTime;
            /**
             * True when the size came from the wallpaper file, false when it came from the
             * framework's default_wallpaper drawable.
             */
            boolean fromFd;

            @Override
            public final String toString() {
                // Detailed text only in debug builds; otherwise Object's default form.
                if (DEBUG) {
                    return "RealWallpaperInfo [fromFd=" + fromFd + ", width=" + width
                            + ", height=" + height + ", modifiedTime=" + modifiedTime + "]";
                } else {
                    return super.toString();
                }
            }

        }

        /**
         * Reads only pixel dimensions (inJustDecodeBounds, so no pixel memory). It tries the file
         * descriptor first and falls back to the framework's default_wallpaper drawable. Returns
         * null when neither gives positive bounds or anything throws.
         */
        private RealWallpaperInfo getRealWallpaperInfo() {

            if (DEBUG) Log.d("BlurWallpaperManager", "[getRealWallpaperInfo] begin");

            ParcelFileDescriptor fd = null;
            try {
                try {
                    fd = getWallpaperFd();
                } catch (final Exception fdEx) {
                    fd = null;
                }
                final RealWallpaperInfo wallpaperinfo = new RealWallpaperInfo();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                long modifiedTime = 0;

                if (fd != null) {
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
                            null, options);
                    modifiedTime = Images.getFileMtime(fd.getFd());
                    // Closing and clearing fd routes to the resource fallback and keeps the
                    // finally block from closing it a second time.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        fd.close();
                        fd = null;
                    } else {
                        wallpaperinfo.fromFd = true;
                    }
                }

                if (fd == null) {
                    final Resources resources = context.getResources();
                    final int resourceid = resources.getIdentifier(
                            "default_wallpaper", "drawable", "android");
                    // Without such a resource, options still hold non-positive bounds and the
                    // check below returns null.
                    if (resourceid > 0) {
                        BitmapFactory.decodeResource(resources, resourceid, options);
                        modifiedTime = 100;
                        wallpaperinfo.fromFd = false;
                    }
                }

                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                wallpaperinfo.width = options.outWidth;
                wallpaperinfo.height = options.outHeight;
                wallpaperinfo.modifiedTime = modifiedTime;
                if (DEBUG) Log.d("BlurWallpaperManager", "[getRealWallpaperInfo] modifiedTime = " + wallpaperinfo.modifiedTime);
                if (DEBUG) Log.d("BlurWallpaperManager", "[getRealWallpaperInfo] end wallpaperinfo = " + wallpaperinfo);
                return wallpaperinfo;
            } catch (final Exception ex) {
                if (DEBUG) Log.e("BlurWallpaperManager", "[getRealWallpaperInfo] ex", ex);
                return null;
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (final Exception e2) {
                    }
                }
            }
        }

        /**
         * Decides once and caches the answer in generateBitmapState. From API 21 on it is always
         * false. Below that, it is true for builds whose Build.DISPLAY contains cm_find5 on API
         * 19, and otherwise true only if WallpaperManager declares a method named generateBitmap.
         */
        @SuppressWarnings("deprecation")
        private boolean hasGenerateBitmapMethod() {
            if (generateBitmapState == -1) {
                if (Build.VERSION.SDK_INT < 21) {
                    if (!TextUtils.isEmpty(Build.DISPLAY)
                            && Build.DISPLAY.contains("cm_find5")
                            && Build.VERSION.SDK_INT == 19) {
                        generateBitmapState = 1;
                    } else {
                        final Method[] mths = WallpaperManager.class.getDeclaredMethods();
                        Method method = null;
                        for (final Method mth : mths) {
                            if ("generateBitmap".equals(mth.getName())) {
                                method = mth;
                                break;
                            }
                        }
                        if (method != null) {
                            generateBitmapState = 1;
                        } else {
                            generateBitmapState = 0;
                        }
                    }
                } else {
                    generateBitmapState = 0;
                }
            }

            return generateBitmapState == 1;
        }

    // 通过反射调用壁纸服务获取壁纸文件描述符
    private ParcelFileDescriptor getWallpaperFd() throws WallpaperFdException {
        if(DEBUG)Log.d("BlurWallpaperManager", "[getWallpaperFd]");

        final WallpaperManager wm = WallpaperManager.getInstance(context);
        ParcelFileDescriptor result = null;
        try {
            // Walks from WallpaperManager's static sGlobals object to its mService field, then
            // calls getWallpaper on that field with the globals object and an empty Bundle.
            final Field sGlobalsFd = WallpaperManager.class.getDeclaredField("sGlobals");
            sGlobalsFd.setAccessible(true);
            final Object tempResult1 = sGlobalsFd.get(null);

            final Field mServiceFd = sGlobalsFd.getType().getDeclaredField("mService");
            mServiceFd.setAccessible(true);
            final Object tempResult2 = mServiceFd.get(tempResult1);

            Method getMethod = null;
            // Matched by name alone, so the found method must accept the two arguments passed
            // below; a different arity makes invoke throw.
            for(final Method mths : mServiceFd.getType().getDeclaredMethods()){
                if("getWallpaper".equals(mths.getName())){
                    getMethod = mths;
                    break;
                }
            }

            if (getMethod != null) {
                result = (ParcelFileDescriptor)getMethod.invoke(tempResult2,
                        new Object[]{tempResult1, new Bundle()});

                if(DEBUG)Log.d("BlurWallpaperManager", "[getWallpaperFd] end");
            } else {
                throw new NoSuchMethodException();
            }
        } catch (final Exception e) {
            if(DEBUG)Log.e("BlurWallpaperManager", "[getWallpaperFd] ex", e);
            // Every reflection failure, including the missing-method case above, leaves as an
            // unchecked UnsupportedOperationException, which both callers catch.
            throw new UnsupportedOperationException();
        }

        // A null descriptor from the service is passed through; getWallpaperBitmap then returns
        // null and getRealWallpaperInfo uses the default resource.
        return result;
    }

    /**
     * Each later API level overwrites the earlier reading, so from API 17 on the full real display
     * size wins. The result is ordered short side then long side, e.g. a 2400x1080 reading gives
     * (1080, 2400). Any exception leaves (0, 0).
     */
    @SuppressLint("NewApi")
    private static Point getScreenSize(WindowManager windowManager) {
        int width = 0;
        int sheight = 0;
        try {
            DisplayMetrics outDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outDisplayMetrics);
            width = Math.max(outDisplayMetrics.widthPixels, outDisplayMetrics.heightPixels);
            sheight = Math.min(outDisplayMetrics.widthPixels, outDisplayMetrics.heightPixels);

            if (Build.VERSION.SDK_INT >= 16) {
                Point point = new Point();
                Point sPoint = new Point();
                windowManager.getDefaultDisplay().getCurrentSizeRange(point, sPoint);
                width = Math.max(sPoint.x, sPoint.y);
                sheight = Math.max(point.x, point.y);
            }

            if (Build.VERSION.SDK_INT >= 17) {
                Point pointx = new Point();
                windowManager.getDefaultDisplay().getRealSize(pointx);
                width = Math.max(pointx.x, pointx.y);
                sheight = Math.min(pointx.x, pointx.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
            width = 0;
            sheight = 0;
        }

        Point screenSize = new Point(sheight, width);
        return screenSize;
    }

    private final class WallpaperFdException extends Exception {
    }
}
