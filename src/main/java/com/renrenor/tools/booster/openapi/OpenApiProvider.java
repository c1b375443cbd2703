/*
 * Lets this app and registered outside packages start its cleaning screens through a provider
 * whose authority is the app's package name plus .api.provider. Requests arrive through delete(),
 * where the URI path chooses the action: boost, rubbish, boostui or ping. Each case checks the
 * calling uid with isCallerAllowed and throws SecurityException on refusal. It then starts the
 * matching activity in a new task with the caller's uid attached. Query, getType and insert return
 * null; context is set in onCreate and used by every request.
 */
package com.renrenor.tools.booster.openapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import com.renrenor.global.utils.PackageUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.OneTapTurboCleanApiActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OpenApiProvider extends ContentProvider {
    /**
     * The values are consecutive, and isCallerAllowed turns each into a capability bit by
     * subtracting REQUEST_TYPE_BOOST, so their order fixes the bit layout.
     */
    private static final int REQUEST_TYPE_BOOST = 101;
    private static final int REQUEST_TYPE_RUBBISH = 102;
    private static final int REQUEST_TYPE_BOOST_UI = 103;
    private static final int REQUEST_TYPE_PING = 104;

    private final static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private Context context = null;

    @Override
    public boolean onCreate() {
        context = getContext();
        String auth = context.getPackageName() + ".api.provider";
        // Paths must match exactly; any other URI falls to the default case of delete and is
        // ignored.
        URI_MATCHER.addURI(auth, "boost", REQUEST_TYPE_BOOST);
        URI_MATCHER.addURI(auth, "rubbish", REQUEST_TYPE_RUBBISH);
        URI_MATCHER.addURI(auth, "boostui", REQUEST_TYPE_BOOST_UI);
        URI_MATCHER.addURI(auth, "ping", REQUEST_TYPE_PING);
        return true;
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    private boolean isCallerAllowed(final int callerUid, final int requestType) {
        // Calls from this app's own uid skip the registry entirely.
        if (callerUid != Process.myUid()) {
            // a registered caller is granted access when the uid holds its package, the md5 of the
            // package's signing certificate is one of its signatures, and its capability has the
            // request's bit: 1 boost, 2 rubbish, 4 boost ui, 8 ping
            final List<ApiCallerRegistry.AllowedCaller> callers = ApiCallerRegistry.AllowedCaller.loadCallers(context);
            // The registry is reloaded on every check; with no registered callers, every outside
            // uid is refused.
            if (!callers.isEmpty()) {
                final Set<String> packages = PackageUtils.getPackageNamesForUid(context, callerUid);
                for (ApiCallerRegistry.AllowedCaller caller : callers) {
                    // Example: capability 5 has bits 1 and 4, so a boostui request passes (103 -
                    // 101 = 2, and 1 << 2 = 4) while a rubbish request fails. The md5 is taken
                    // from the package as installed on this device.
                    if (packages.contains(caller.packageName)
                            && (caller.capability & (1 << (requestType - REQUEST_TYPE_BOOST))) != 0
                            && caller.signatures.contains(com.renrenor.tools.booster.common.PackageUtils.getSignatureMd5(
                            com.renrenor.tools.booster.common.PackageUtils.getPackageInfoWithSignatures(context, caller.packageName)))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int delete(final Uri uri, String selection, String[] selectionArgs) {
        switch(URI_MATCHER.match(uri)) {
            case REQUEST_TYPE_PING: {
                // Ping does nothing beyond the check; a caller learns it is allowed when delete
                // returns 0 instead of throwing.
                final int callerUid = Binder.getCallingUid();
                if (!isCallerAllowed(callerUid, REQUEST_TYPE_PING)) {
                    throw new SecurityException("Caller " + callerUid + " is not permitted on Turbo boost!");
                }
                break;
            }
            case REQUEST_TYPE_BOOST: {
                final int callerUid = Binder.getCallingUid();
                if (!isCallerAllowed(callerUid, REQUEST_TYPE_BOOST)) {
                    throw new SecurityException("Caller " + callerUid + " is not permitted on Turbo boost!");
                }
                final Intent turboBoost = new Intent(context, OneTapTurboCleanApiActivity.class);
                turboBoost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any selection other than exactly force_turbo, null included, leaves the flag
                // false.
                final boolean isForceTurbo = "force_turbo".equals(selection);
                turboBoost.putExtra("force_use_turbo_boost", isForceTurbo);
                final ArrayList<String> pkgArray = new ArrayList<>();
                // selectionArgs lists packages to clean; this app's own package and uninstalled
                // ones are dropped. pkg_array is attached whenever arguments were passed, even if
                // filtering empties it, and left off when none were.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    for (int i = 0; i < selectionArgs.length; ++i) {
                        if (!context.getPackageName().equals(selectionArgs[i])) {
                            // filter not installed pkgs.
                            if (PackageUtils.isPackageInstalled(context, selectionArgs[i])) {
                                pkgArray.add(selectionArgs[i]);
                            }
                        }
                    }
                    turboBoost.putStringArrayListExtra("pkg_array", pkgArray);
                }
                turboBoost.putExtra("caller", callerUid);
                // Launch failures are swallowed, and delete returns 0 either way.
                try {
                    context.startActivity(turboBoost);
                } catch (Exception e) {
                    //no op.
                }
                break;
            }
            case REQUEST_TYPE_RUBBISH: {
                final int callerUid = Binder.getCallingUid();
                if (!isCallerAllowed(callerUid, REQUEST_TYPE_RUBBISH)) {
                    throw new SecurityException("Caller " + callerUid + " is not permitted on Rubbish clean!");
                }
                final Intent scanRubbish = new Intent(context, RubbishScanningActivity.class);
                // SINGLE_TOP reuses a scanning screen already at the top of its task instead of
                // stacking another.
                scanRubbish.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                scanRubbish.putExtra("caller", callerUid);
                try {
                    // The report shares the try with the launch, so if reporting throws, the
                    // activity is not started; the boost UI case below works the same way.
                    StatsManager.report(context, 10139, 1);
                    context.startActivity(scanRubbish);
                } catch (Exception e) {
                    //no op.
                }
                break;
            }
            case REQUEST_TYPE_BOOST_UI: {
                final int callerUid = Binder.getCallingUid();
                if (!isCallerAllowed(callerUid, REQUEST_TYPE_BOOST_UI)) {
                    throw new SecurityException("Caller " + callerUid + " is not permitted on Turbo boost!");
                }
                final Intent startBoostUi = new Intent(context, BoostMainActivity.class);
                startBoostUi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                startBoostUi.putExtra("caller", callerUid);
                try {
                    StatsManager.report(context, 10152, 1);
                    context.startActivity(startBoostUi);
                } catch (Exception e) {
                    //no op.
                }
                break;
            }
            // Unmatched URIs are neither checked nor rejected.
            default: {
                break;
            }
        }
        // Always 0, whatever was done; only a thrown SecurityException signals a refusal.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
