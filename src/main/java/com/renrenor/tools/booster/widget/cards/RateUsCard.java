package com.renrenor.tools.booster.widget.cards;

import android.content.Context;
import android.view.View;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.common.MarketOpener;

public final class RateUsCard {
    /**
     * cardId selects which result page the click is logged for; unknown ids still open the rating
     * page and set the flag, but log nothing extra.
     */
    public static View.OnClickListener createRateUsClickListener(final Context context, final int cardId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatsManager.report(context, 10304);
                // The flag is saved before the rating page is opened, so it is set even if opening
                // it fails.
                SharedPrefsUtils.putBoolean(context, "key_show_rate_us", true);
                MarketOpener.openMarketPage(context, context.getPackageName(), null);
                switch (cardId) {
                case 301:
                    EventTracker.logClickSource("MemoryBoostResultPage", "Rate Us", "Card");
                    StatsManager.report(context, 10380, 1);
                    break;
                case 302:
                    EventTracker.logClickSource("CpuCoolerResultPage", "Rate Us", "Card");
                    StatsManager.report(context, 10381, 1);
                    break;
                case 303:
                    EventTracker.logClickSource("JunkFilesResultPage", "Rate Us", "Card");
                    StatsManager.report(context, 10382, 1);
                    break;
                case 306:
                    EventTracker.logClickSource("WhatsappCleanResultPage", "Rate Us", "Card");
                    StatsManager.report(context, 10383, 1);
                    break;
                case 305:
                    EventTracker.logClickSource("AntivirusSettingPage", "Rate Us",
                            "Card");
                    StatsManager.report(context, 10384, 1);
                    break;
                default:
                    break;
                }
            }
        };
    }
}
