/*
 * Runs on a background executor. It loads the app list, stores up to four featured-app labels in
 * the app lock card and marks the card loaded. It then posts message 100, so HomeCardsManager's
 * handler republishes the card list on the handler's thread.
 */
package com.renrenor.tools.booster.ui;

import java.util.ArrayList;

import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.utils.AppsLoader;
import com.renrenor.tools.booster.widget.item.AppListItem;

final class FeaturedAppsLoader implements Runnable {
    final HomeCardsManager manager;
    final AppListItem appListItem;

    FeaturedAppsLoader(final HomeCardsManager manager, final AppListItem appListItem) {
        this.manager = manager;
        this.appListItem = appListItem;
    }

    @Override
    public void run() {
        AppsLoader.loadApps(this.manager.appContext.getApplicationContext());
        final ArrayList<Selectable> featuredApps = AppsLoader.featuredApps;
        // When the featured list is null or empty, the card stays unloaded with no items and no
        // message is posted.
        if (featuredApps != null && !featuredApps.isEmpty()) {
            this.appListItem.items = HomeCardsManager.extractPackageNames(featuredApps);
            this.appListItem.loaded = true;
            this.manager.handler.obtainMessage(100).sendToTarget();
        }
    }
}
