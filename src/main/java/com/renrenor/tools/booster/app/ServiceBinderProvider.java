/*
 * Maps a string name to an IBinder for BinderManager. Each recognised name returns the binder from
 * its component, built with the application context, and any other name, including null, returns
 * null. Names sit on the left of equals, so a null name cannot throw. The application passed in at
 * construction is used only to reach that context.
 */
package com.renrenor.tools.booster.app;

import android.app.Application;
import android.os.IBinder;

import com.cloud.mine.config.CloudProperty;
import com.sellelia.aar.applock.AppLockManager;
import com.m.cputemp.CpuTempManager;
import com.renrenor.global.utils.SharedPrefsService;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.obvabex.accessibility.monitor.AccessibilityServiceLocator;
import com.obvabex.taskmanager.CloudConfigProvider;
import com.titan.binder.mgr.BinderManager;

public final class ServiceBinderProvider implements BinderManager.BinderProvider {
    private Application application = null;

    public ServiceBinderProvider(Application application) {
        this.application = application;
    }

    @Override
    public final IBinder getBinder(String name) {
        // Checks run in order and return on the first match, so a new name needs its own branch
        // before the final return of null.
        if ("cpu_temp".equals(name)) {
            return CpuTempManager.getBinder(this.application.getApplicationContext());
        }

        if ("cloud_config".equals(name)) {
            return CloudConfigProvider.getBinderInstance(this.application.getApplicationContext());
        }

        if ("cloud_property".equals(name)) {
            return CloudProperty.getBinder(this.application.getApplicationContext());
        }

        if ("key_applock".equals(name)) {
            return AppLockManager.getStub(this.application.getApplicationContext());
        }

        if ("svc_key_mem".equals(name)) {
            return MemoryMonitor.getServiceInstance(this.application.getApplicationContext());
        }
        if ("shared_pref".equals(name)) {
            return SharedPrefsService.getInstance(this.application.getApplicationContext());
        }
        if ("AccessibilityManager".equals(name)) {
            return AccessibilityServiceLocator.getService(this.application.getApplicationContext());
        }

        return null;
    }
}
