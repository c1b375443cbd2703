/*
 * Reacts to the SDK's notice that a configuration file was updated by reloading whichever
 * component reads that file. Global property files and the app-list database each trigger a single
 * background reload. Any other name first invalidates the CloudProperty cache, then fans out to
 * locker reloaders, feature resets gated by ShipConfig flags, the uninstall cleaner and the splash
 * window config. Empty or null names are ignored.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;
import android.text.TextUtils;

import com.renrenor.global.utils.GlobalProperties;

import org.galvalor.ship.ShipConfig;
import org.galvalor.splash.sdk.e.SplashWindowConfig;
import org.interlaken.common.thread.ExecutorHolder;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.clean.config.NotifyCleanSettings;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.callshow.config.CallShowConfig;

public final class GuruLibOperatorConfig extends org.guru.openapi.c_2 {
	/**
	 * Holds the application context, so the listener does not keep a shorter-lived caller context
	 * alive.
	 */
	Context appContext;

	public GuruLibOperatorConfig(Context context) {
		appContext = context.getApplicationContext();
	}

	@Override
	protected final void a(final String filename) {
		if (TextUtils.isEmpty(filename)) {
			return;
		}

		// Prop files and the database return after their reload and never reach the CloudProperty
		// invalidation below.
		if (GlobalProperties.isPropFile(filename)) {
			ExecutorHolder.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					GlobalProperties.reload(appContext);
				}
			});
		} else if (filename.equals("b_bw_l_ko.db")) {
			ExecutorHolder.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					com.obvabex.taskmanager.WhiteAppsManager.reload(appContext);
				}
			});
		} else {

			com.cloud.mine.config.CloudProperty.invalidate(appContext, filename);

			// Reload the matching SDK module for the updated property file
			final Context sdkConfig = appContext;
			if (!TextUtils.isEmpty(filename)) {
				// These are matched by substring, so any name containing one of them, including a
				// path, starts a LockerConfigReloader with the full name.
				if (filename.contains("cl__cg.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				} else if (filename.contains("cl__charginglocker_ads.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				} else if (filename.contains("cl__acs.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				} else if (filename.contains("cl__locker_param.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				} else if (filename.contains("cl__athene.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				} else if (filename.contains("locker_coexist.prop")) {
					ExecutorHolder.getInstance().execute(new LockerConfigReloader(sdkConfig, filename));
				}
			}

			final ShipConfig shipConfig = ShipConfig.getInstance(appContext);
			Context appContext = this.appContext;
			// This is an else-if chain: at most one feature resets per call, and only when its
			// ShipConfig flag is on. Names are compared exactly here.
			if (shipConfig.appExitEnabled && "clearance_pl.prop".equals(filename)) {
				AppExitMonitor.resetInstance(appContext);
			} else if (shipConfig.notifyAdsEnabled && "notify_ads.prop".equals(filename)) {
				NotifyAdManager.resetInstance(appContext);
			} else if (shipConfig.notifyCleanEnabled && "notify_clean_ads.prop".equals(filename)) {
				NotifyCleanSettings.resetInstance(appContext);
			} else if (shipConfig.callShowEnabled && "call_show.prop".equals(filename)) {
				CallShowConfig.resetInstance(appContext);
			}

			// Runs for every other filename on the calling thread, unlike the executor-based
			// reloads.
			com.lormetor.uninstall.CleanerManager.reload(this.appContext);

			final Context context = this.appContext;
			checkProp(context, filename);
		}
	}

	private void checkProp(final Context context, String filename) {
		// Only an exact splash_window.prop match resets the splash config, and the reset runs on
		// the executor.
		if (!TextUtils.isEmpty(filename) && filename.equals("splash_window.prop")) {
			ExecutorHolder.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					SplashWindowConfig.reset(context);
				}
			});
		}
	}

}
