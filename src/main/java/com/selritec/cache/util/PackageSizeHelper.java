/*
 * Package manager helpers that list installed packages, read app labels, check system flags, and
 * reach hidden size-query and storage-freeing methods through reflection. Each hidden method is
 * looked up once per process under the class lock and cached in static fields; later calls reuse
 * the cache and only invoke. The lookup never retries, so if it finds nothing, the query and free
 * calls go on returning false or doing nothing. Size results arrive asynchronously through the
 * IPackageStatsObserver that the caller passes in.
 */
package com.selritec.cache.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageSizeHelper {

    /**
     * The cached three-parameter size method, which is tried before the two-parameter one stored
     * in packageSizeMethod.
     */
    private static Method packageListMethod = null;
    private static Method packageSizeMethod = null;
    private static boolean sizeMethodsResolved = false;

    private static Method freeStorageMethod = null;
    private static boolean freeStorageResolved = false;
    /**
     * The parameter count of the free-storage method that was found; it decides which argument
     * list is used when invoking it.
     */
    private static int freeStorageParamCount = 2;

    public static List<String> getInstalledPackageNames(Context ctx) {
        if (ctx == null) {
            return null;
        }

        // Returns null, not an empty list, when the context is null, the package manager returns
        // null, or the query throws.
        List<String> pkgs = new ArrayList<String>();
        try {
            List<PackageInfo> apps = ctx.getPackageManager().getInstalledPackages(0);
            if (apps == null) {
                return null;
            } else {
                for (PackageInfo p : apps) {
                    pkgs.add(p.packageName);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return pkgs;
    }

    /*
     * this method works depends on the Java Reflection's capability.
     * 
     * returns whether the request to query the package size has been issued.
     */
    public static boolean getPackageSize(PackageManager pm, String packageName, IPackageStatsObserver observer) {
        if (pm == null) {
            return false;
        }

        synchronized (PackageSizeHelper.class) {
            if (!sizeMethodsResolved) {
                try {
                    // Declared methods of the concrete runtime class, non-public ones included.
                    Method[] methods = pm.getClass().getDeclaredMethods();
                    // The first getPackageSizeInfo with two or three parameters ends the search;
                    // overloads with other parameter counts are skipped.
                    for (int i = 0; i < methods.length; i++) {
                        if ("getPackageSizeInfo".equals(methods[i].getName())) {
                            if (methods[i].getParameterTypes().length == 2) {
                                packageSizeMethod = methods[i];
                                packageSizeMethod.setAccessible(true);
                                break;
                            } else if (methods[i].getParameterTypes().length == 3) {

                                packageListMethod = methods[i];
                                packageListMethod.setAccessible(true);
                                break;
                            }
                        }
                    }
                    
                    // Falls back to the AsUser variant, matched by the same parameter counts, only
                    // when the plain name found nothing.
                    if ((packageSizeMethod == null) && (packageListMethod == null)) {
                        for (int i = 0; i < methods.length; i++) {
                            if ("getPackageSizeInfoAsUser".equals(methods[i].getName())) {
                                if (methods[i].getParameterTypes().length == 2) {
                                    packageSizeMethod = methods[i];
                                    packageSizeMethod.setAccessible(true);
                                    break;
                                } else if (methods[i].getParameterTypes().length == 3) {

                                    packageListMethod = methods[i];
                                    packageListMethod.setAccessible(true);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Marked as resolved even after a failed search, so the reflection cost is paid
                // only once.
                sizeMethodsResolved = true;
            }
        }

        if (packageListMethod != null) {
            try {
                // The middle argument is passed as 0. The call only issues the request, so true
                // means it was issued, not that any sizes were received.
                packageListMethod.invoke(pm, packageName, 0, observer);
                return true;
            } catch (Exception e) {
            }
        }

        if (packageSizeMethod != null) {
            try {
                packageSizeMethod.invoke(pm, packageName, observer);
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /*
     * this method works depends on the Java Reflection's capability.
     */
    public static void freeStorage(PackageManager pm, long requestedSize) {
        if (pm == null) {
            return;
        }

        synchronized (PackageSizeHelper.class) {
            if (!freeStorageResolved) {
                try {
                    Method[] methods = pm.getClass().getDeclaredMethods();
                    // There is no break, so if several freeStorageAndNotify overloads exist, the
                    // last one listed is the one kept.
                    for (int i = 0; i < methods.length; i++) {
                        if ("freeStorageAndNotify".equals(methods[i].getName())) {
                            freeStorageMethod = methods[i];
                            freeStorageParamCount = methods[i].getParameterTypes().length;
                            freeStorageMethod.setAccessible(true);
                        }
                    }

                } catch (Exception e) {
                }
                freeStorageResolved = true;
            }
        }

        if (freeStorageMethod != null) {
            try {
                if (freeStorageParamCount == 3) {
                    // A three-parameter method gets null, the size and null; any other count is
                    // called with the size and a null second argument.
                    freeStorageMethod.invoke(pm, null, requestedSize, null);
                } else {
                    freeStorageMethod.invoke(pm, requestedSize, null);
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getAppLabel(Context ctx, String packageName) {
        PackageInfo pkg = null;
        try {
            pkg = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }

        String label = null;
        try {
            // The label is cast to String, and any exception is caught, so the method returns null
            // in that case.
            label = (String) (pkg == null ? null : pkg.applicationInfo.loadLabel(ctx.getPackageManager()));
        } catch (Exception e) {
        }

        return label;
    }

    public static boolean isSystemApp(Context ctx, String packageName) {
        boolean isSystem = false;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            // Counts both preinstalled apps and updated preinstalled apps as system apps; an
            // unknown package throws, so the result is false.
            if ((pi != null && ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))
                    || (pi != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                isSystem = true;
            }
        } catch (Exception e) {
        }

        return isSystem;
    }
}
