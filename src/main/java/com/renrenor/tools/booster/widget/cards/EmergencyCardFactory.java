/*
 * Chooses one promotional app card from numbered entries in the emergency_ads.prop cloud settings.
 * All entries are read first; those whose position mask matches sourceType, that have a package,
 * banner and title, and whose app is not installed are kept, and one is drawn at random in
 * proportion to its weight. The winner becomes an InnerAdItem whose click opens its download link
 * or, without one, the app through SystemUtils; null comes back when nothing qualifies.
 */
package com.renrenor.tools.booster.widget.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.PackageUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.widget.item.InnerAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class EmergencyCardFactory {

    private static final class EmergencyAd {
        String bannerUrl = null;
        String packageName = null;
        String title = null;
        String downloadUrl = null;
        String description = null;
        String logoUrl = null;
        int position = 0;
        float weight = 0;
        String buttonText = null;
        String channel = null;
        boolean installed = false;
    }

	private static Random random = new Random();
	
	public static InnerAdItem pickEmergencyCard(final Context context, final int sourceType) {
		final List<EmergencyAd> allEmergencyAds = new ArrayList<EmergencyAd>();
		
		EmergencyAd emergencyAd = null;
		int emergencyIndex = 0;
		// Read numbered ads until the first one without a package name
		while (true) {
			 emergencyAd = new EmergencyAd();
			 emergencyAd.bannerUrl = CloudProperty.getString(context, "emergency_ads.prop", "ad.bannerurl" + emergencyIndex, null);
			 emergencyAd.packageName = CloudProperty.getString(context, "emergency_ads.prop", "ad.packagename" + emergencyIndex, null);
			 emergencyAd.title = CloudProperty.getString(context, "emergency_ads.prop", "ad.title" + emergencyIndex, null);
			 emergencyAd.downloadUrl = CloudProperty.getString(context, "emergency_ads.prop", "ad.downloadurl" + emergencyIndex, null);
			 emergencyAd.description = CloudProperty.getString(context, "emergency_ads.prop", "ad.description" + emergencyIndex, null);
			 emergencyAd.logoUrl = CloudProperty.getString(context, "emergency_ads.prop", "ad.logourl" + emergencyIndex, null);
			 emergencyAd.position = CloudProperty.getInt(context, "emergency_ads.prop", "ad.position" + emergencyIndex, 0);
			 emergencyAd.weight = CloudProperty.getFloat(context, "emergency_ads.prop", "ad.weight" + emergencyIndex, 0f);
			 emergencyAd.buttonText = CloudProperty.getString(context, "emergency_ads.prop", "ad.btntext" + emergencyIndex, null);
			 emergencyAd.channel = CloudProperty.getString(context, "emergency_ads.prop", "ad.channel" + emergencyIndex, null);

            // An empty package name ends the list, so entries after a gap are never read: with
            // ad.packagename0 and ad.packagename2 set but not ad.packagename1, only entry 0 is
            // loaded.
            if (TextUtils.isEmpty(emergencyAd.packageName)) {
                emergencyAd = null;
            } else if (PackageUtils.isPackageInstalled(context, emergencyAd.packageName)) {
                emergencyAd.installed = true;
            }
				
			if (emergencyAd == null) {
				break;
			} else {
				allEmergencyAds.add(emergencyAd);
				emergencyIndex ++;
			}
		}
		
		// A negative sourceType yields null, though only after every entry has been read and
		// checked for installation.
		if (sourceType < 0) { return null; }
		final List<EmergencyAd> validEmergencyAds = new ArrayList<EmergencyAd>();
		
		float totalWeight = 0;
		for (EmergencyAd emergencyCard : allEmergencyAds) {
            if ((emergencyCard.position & sourceType) != 0) {
                if (!TextUtils.isEmpty(emergencyCard.packageName)
                        && !TextUtils.isEmpty(emergencyCard.bannerUrl)
                        && !TextUtils.isEmpty(emergencyCard.title)){
                    /**
                     * 已安装的应用不需要展示
                     */
                    if (PackageUtils.isPackageInstalled(context, emergencyCard.packageName)) {
                        continue;
                    }
                    if (emergencyCard.installed) {
                        continue;
                    }
                    
                    validEmergencyAds.add(emergencyCard);
                    // Negative weights count as zero, so such an ad stays in the list but gets an
                    // empty range and is never drawn.
                    if (emergencyCard.weight <= 0) {
                        emergencyCard.weight = 0;
                    }
                    totalWeight += emergencyCard.weight;
                }
            }
        }

        // There is nothing to draw from when no ad passed the checks or all their weights are
        // zero.
        if (totalWeight <= 0) {
            return null;
        }
		// Pick one ad at random, weighted by its share of the total weight
		float lowerBound = 0;
		if (!validEmergencyAds.isEmpty()) {
			final float rate = random.nextFloat();
			for (final EmergencyAd emergencyCard : validEmergencyAds) {
				// Each ad owns the slice (lowerBound, upperBound] of [0, 1): weights 1 and 3 give
				// a total of 4 and slices (0, 0.25] and (0.25, 1], so a rate of 0.6 picks the
				// second ad.
				final float upperBound = lowerBound + emergencyCard.weight / totalWeight;
				if (rate > lowerBound && rate <= upperBound) {
					final InnerAdItem boostCard = new InnerAdItem();
					// InnerAdItem fields are reused: banner URL in title, logo URL in summary, ad
					// title in appName and description in packageName.
					boostCard.title = emergencyCard.bannerUrl;
					boostCard.summary = emergencyCard.logoUrl;
					boostCard.appName = emergencyCard.title;
					boostCard.packageName = emergencyCard.description;
                    final View.OnClickListener eventListener = new View.OnClickListener() {
						@Override
						public final void onClick(final View v) {
							if (!TextUtils.isEmpty(emergencyCard.downloadUrl)) {
								try {
									final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emergencyCard.downloadUrl));
									// NEW_TASK lets the view intent start from a non-Activity
									// context; if starting it throws, the error is swallowed and
									// the stat is not reported.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									StatsManager.report(context, 10089, 1);
								} catch (Exception e) {
								}
							} else {
								SystemUtils.openPackage(context, emergencyCard.packageName, emergencyCard.channel);
							}
						}
					};
					// Closing the card runs the same listener, so it also opens the download link
					// or the app.
					boostCard.closeListener = eventListener;
					boostCard.clickListener = eventListener;
					boostCard.actionText = emergencyCard.buttonText;
					return boostCard;
				}
				lowerBound = upperBound;
			}
		}
		return null;
	}
}
