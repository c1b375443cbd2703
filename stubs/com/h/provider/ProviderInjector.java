// Stands in for the maker's run-time provider injector (com.h.provider): registering a provider outside the manifest needs hidden APIs, so this only checks that the manifest declares it.
package com.h.provider;

import android.content.ContentProvider;
import android.content.Context;

public final class ProviderInjector {
    /** Set by the host process once its binders are installed; providers inject themselves after that. */
    public static volatile boolean injected;

    private ProviderInjector() {
    }

    /** True when the authority is served by a declared provider of the given class. */
    public static boolean inject(Context context, String authority, Class<? extends ContentProvider> providerClass) {
        android.content.pm.ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        return info != null && providerClass.getName().equals(info.name);
    }
}
