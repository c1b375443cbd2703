package com.renrenor.tools.booster.guru;

import android.content.Context;
import android.text.TextUtils;

import com.renrenor.global.utils.GlobalProperties;

import org.lormetor.notify.clean.a.h_2;
import org.galvalor.sdk.f.a_2$1;
import org.galvalor.sdk.f.a_2$2;
import org.galvalor.sdk.f.a_2$3;
import org.galvalor.sdk.f.a_2$4;
import org.galvalor.sdk.f.a_2$5;
import org.galvalor.sdk.f.a_2$6;
import org.galvalor.splash.sdk.a.d_2$1;

public final class GuruLibOperatorConfig extends org.guru.openapi.c_2 {
	Context appContext;

	public GuruLibOperatorConfig(Context context) {
		appContext = context.getApplicationContext();
	}

	@Override
	protected final void a(final String filename) {
		if (TextUtils.isEmpty(filename)) {
			return;
		}

		if (GlobalProperties.isPropFile(filename)) {
			org.interlaken.common.d.b_2.a().a(new Runnable() {
				@Override
				public final void run() {
					GlobalProperties.reload(appContext);
				}
			});
		} else if (filename.equals("b_bw_l_ko.db")) {
			org.interlaken.common.d.b_2.a().a(new Runnable() {
				@Override
				public final void run() {
					com.obvabex.taskmanager.b_2.a(appContext);
				}
			});
		} else {

			com.d.a.a.b_2.a(appContext, filename);

			// Reload the matching SDK module for the updated property file
			final org.galvalor.sdk.f.a_2 sdkConfig = org.galvalor.sdk.f.a_2.a(appContext);
			if (!TextUtils.isEmpty(filename)) {
				if (filename.contains("cl__cg.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$1(sdkConfig));
				} else if (filename.contains("cl__charginglocker_ads.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$2(sdkConfig));
				} else if (filename.contains("cl__acs.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$3(sdkConfig));
				} else if (filename.contains("cl__locker_param.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$4(sdkConfig));
				} else if (filename.contains("cl__athene.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$5(sdkConfig));
				} else if (filename.contains("locker_coexist.prop")) {
					org.interlaken.common.d.b_2.a().a(new a_2$6(sdkConfig));
				}
			}

			final org.galvalor.ship.a_2 shipConfig = org.galvalor.ship.a_2.a(appContext);
			Context appContext = this.appContext;
			if (shipConfig.c && "clearance_pl.prop".equals(filename)) {
				org.welberia.appexit.monitor.a_2.b(appContext);
			} else if (shipConfig.d && "notify_ads.prop".equals(filename)) {
				org.lormetor.notify.d_2.b(appContext);
			} else if (shipConfig.g && "notify_clean_ads.prop".equals(filename)) {
				h_2.b(appContext);
			} else if (shipConfig.f && "call_show.prop".equals(filename)) {
				org.welberia.callshow.b.a_2.b(appContext);
			}

			com.lormetor.uninstall.a.a_2.b(this.appContext);

			final Context context = this.appContext;
			checkProp(context, filename);
		}
	}

	private void checkProp(Context context, String filename) {
		if (!TextUtils.isEmpty(filename) && filename.equals("splash_window.prop")) {
			org.interlaken.common.d.b_2.a().a(new d_2$1(context));
		}
	}

}
