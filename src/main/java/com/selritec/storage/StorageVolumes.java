/*
 * Lists mounted storage volumes with their paths and size details. queryMountedVolumes reaches
 * StorageManager methods by reflection, looked up once and kept in static fields, and keeps each
 * path reported as mounted. getPrimaryVolume reads the primary external storage from Environment.
 * getAllVolumes merges the two with the primary first. Both sources normalize paths the same way,
 * through PathUtils.getCanonicalPath and addTrailingSlash, which lets getAllVolumes drop the
 * primary's duplicate by string comparison.
 */
package com.selritec.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.android.commonlib.util.SizeFormatter;
import com.selritec.cache.util.PathUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 储存卷
 */
public class StorageVolumes {

    /**
     * Set after the first lookup attempt whether it succeeded or not, so a failed lookup is never
     * retried and any method it missed stays null.
     */
    private static boolean reflectionReady = false;
    
    private static Method volumeListMethod = null;
    
    private static Method volumePathsMethod = null;
    
    private static Method volumeStateMethod = null;

    /**
     * One volume: its normalized path, its type, and the StorageInfo that SizeFormatter reports
     * for that path.
     */
    public static final class VolumeInfo {

        public String path;

        /**
         * 卷类型: 1 为主外部存储, 2 为其它已挂载卷
         */
        public int type = -1;

        public SizeFormatter.StorageInfo details = null;
    }

    /**
     * 获取所有挂载的卷, 并包括主卷
     * 
     * @param context
     * @return 主卷在首位
     */
    public static List<VolumeInfo> getAllVolumes(Context context) {
        // Example: a primary of "/storage/emulated/0/" and queried paths "/storage/emulated/0/"
        // and "/storage/sdcard1/" give the primary followed only by "/storage/sdcard1/".
        List<VolumeInfo> vList = queryMountedVolumes(context);
        VolumeInfo primary = getPrimaryVolume();
        List<VolumeInfo> list = new ArrayList<VolumeInfo>();
        // Duplicates are filtered only when both sources returned something; otherwise whatever
        // exists is added as is. The result is never null but may be empty.
        if (primary != null && vList != null && !vList.isEmpty()) {
            list.add(primary);
            for (VolumeInfo vi : vList) {
                if (vi.path.equals(primary.path)) {
                    continue;
                }
                list.add(vi);
            }
        } else {
            if (primary != null) {
                list.add(primary);
            }
            if (vList != null && !vList.isEmpty()) {
                list.addAll(vList);
            }
        }
        return list;
    }

    /**
     * 查询所有已挂载卷(路径为规范路径).
     * 
     * @return 无法查询时返回 null
     */
    public static List<VolumeInfo> queryMountedVolumes(Context context) {
        List<VolumeInfo> volumes = null;
        if (context != null) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                // The class lock makes concurrent first calls run the reflective lookup only once.
                synchronized (StorageVolumes.class) {
                    if (!reflectionReady) {
                        try {
                            // If getVolumeList cannot be found, the two lookups after it are
                            // skipped too. Every method stays null, so every later query returns
                            // null.
                            volumeListMethod = sm.getClass().getMethod("getVolumeList");
                            volumeListMethod.setAccessible(true);
                            volumePathsMethod = sm.getClass().getMethod("getVolumePaths");
                            volumePathsMethod.setAccessible(true);
                            volumeStateMethod = sm.getClass().getMethod("getVolumeState", String.class);
                            volumeStateMethod.setAccessible(true);
                        } catch (Exception e) {
                        }
                        reflectionReady = true;
                    }
                }
                // The list is created only when the path call succeeds and the state method
                // exists. Otherwise the result is null, while mounted-free paths give an empty
                // list.
                if (volumePathsMethod != null) {
                    // getVolumePaths 获取存储体路径
                    String paths[] = null;
                    try {
                        paths = (String[]) volumePathsMethod.invoke(sm);
                    } catch (Exception e) {
                        paths = null;
                    }
                    if (paths != null && volumeStateMethod != null) {
                        volumes = new ArrayList<StorageVolumes.VolumeInfo>();
                        for (int i = 0; i < paths.length; ++i) {
                            String path = paths[i];
                            if (!TextUtils.isEmpty(path)) {
                                // An exception for one path skips only that path.
                                try {
                                    String state = (String) volumeStateMethod.invoke(sm, path);
                                    // 只查询已挂载的卷
                                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                                        VolumeInfo info = new VolumeInfo();
                                        // Every queried volume gets type 2, even the one that is
                                        // also primary; getAllVolumes keeps the type-1 entry from
                                        // getPrimaryVolume in its place.
                                        info.type = 2;
                                        info.path = path;
                                        String cpath = PathUtils.getCanonicalPath(info.path);
                                        // A volume whose normalized path comes back empty is left
                                        // out.
                                        if (!TextUtils.isEmpty(cpath)) {
                                            cpath = PathUtils.addTrailingSlash(cpath);
                                            if (!TextUtils.isEmpty(cpath)) {
                                                info.path = cpath;
                                                info.details = SizeFormatter.getStorageInfo(info.path);
                                                volumes.add(info);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        return volumes;
    }

    /**
     * 获取主要外部存储卷
     * 
     * @return 未挂载或路径无效时返回 null
     */
    public static VolumeInfo getPrimaryVolume() {
        VolumeInfo volume = null;
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            // Any state other than MEDIA_MOUNTED, such as read-only mounted, yields null.
            boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (isMounted) {
                volume = new VolumeInfo();
                // The absolute path is only a starting point; the stored path is its normalized
                // form with a trailing slash.
                volume.path = dir.getAbsolutePath();
                volume.type = 1;
                String cpath = PathUtils.getCanonicalPath(volume.path);
                if (!TextUtils.isEmpty(cpath)) {
                    cpath = PathUtils.addTrailingSlash(cpath);
                    if (!TextUtils.isEmpty(cpath)) {
                        volume.path = cpath;
                        volume.details = SizeFormatter.getStorageInfo(volume.path);
                    } else {
                        // Either normalization failure drops the whole volume instead of keeping
                        // the raw path.
                        volume = null;
                    }
                } else {
                    volume = null;
                }
            }
        }
        return volume;
    }
}
