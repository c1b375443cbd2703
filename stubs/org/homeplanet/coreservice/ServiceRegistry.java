// Stands in for the HomePlanet core-service SDK's binder registry: binders named by key, served by the registered providers of this process.
package org.homeplanet.coreservice;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceRegistry {

    public interface BinderProvider {
        IBinder getBinder(Context context, String key);
    }

    public interface InterfaceFactory {
        IInterface create(IBinder binder);
    }

    private static final List<BinderProvider> providers = new CopyOnWriteArrayList<>();
    private static final Map<String, IBinder> binders = new HashMap<>();

    public static void register(BinderProvider provider) {
        providers.add(provider);
    }

    /**
     * The first binder a provider gives for the key, kept for later calls; null when no provider
     * serves the key or there is no context.
     */
    public static IInterface getService(Context context, String key, InterfaceFactory factory) {
        IBinder binder;
        synchronized (binders) {
            binder = binders.get(key);
            if (binder == null && context != null) {
                for (BinderProvider provider : providers) {
                    binder = provider.getBinder(context, key);
                    if (binder != null) {
                        binders.put(key, binder);
                        break;
                    }
                }
            }
        }
        return binder == null ? null : factory.create(binder);
    }
}
