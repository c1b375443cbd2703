/*
 * Builds the list of outside packages allowed to use the open API from numbered keys in
 * ApiAuthConfig. For each index i it reads pkg i, sig i and capability i and splits the signature
 * string into a list. It keeps an entry only when all three are present. OpenApiProvider reloads
 * this list on every permission check.
 */
package com.renrenor.tools.booster.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.renrenor.launcher.config.ApiAuthConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of who can access our API and what capability is permitted.
 */
public final class ApiCallerRegistry {

    public static final class AllowedCaller {
        public String packageName = null;
        public List<String> signatures = null;
        public int capability = -1;

        public static List<AllowedCaller> loadCallers(Context context) {
            final List<AllowedCaller> callers = new ArrayList<>();
            try {
                // Reads indexes 0, 1, 2 … until the first incomplete one; entries after a gap are
                // never read.
                for (int i = 0; ; ++i) {
                    final String pkg = ApiAuthConfig.getInstance(context).getString("pkg" + i);
                    final String sig = ApiAuthConfig.getInstance(context).getString("sig" + i);
                    final int cap = ApiAuthConfig.getInstance(context).getInt("capability" + i, -1);
                    // initialize signature list.
                    List<String> signatures = new ArrayList<>();
                    if (!TextUtils.isEmpty(sig)) {
                        // Signatures are separated by '#', and only the outer whitespace is
                        // trimmed: " AB#CD " yields AB and CD.
                        final String[] sigs = sig.trim().split("#");
                        if (sigs != null && sigs.length > 0) {
                            for (int si = 0; si < sigs.length; ++si) {
                                signatures.add(sigs[si]);
                            }
                        }
                    }
                    // A capability of 0 or below, including the -1 default, ends the list just as
                    // a missing package or signature does.
                    if (TextUtils.isEmpty(pkg) || signatures.isEmpty() || cap <= 0) {
                        break;
                    } else {
                        final AllowedCaller caller = new AllowedCaller();
                        caller.packageName = pkg;
                        caller.signatures = signatures;
                        caller.capability = cap;
                        callers.add(caller);
                    }
                }
            } catch (Exception e) {
                //no op.
            }
            // An exception from the config ends loading but keeps the callers gathered before it.
            return callers;
        }
    }
}
