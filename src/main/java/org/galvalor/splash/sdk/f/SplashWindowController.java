/*
 * Turns a ConfigEntry into an AtheneOffer and starts or stops it through OfferManager. The
 * constructor copies the entry's name, text, titles and tags into the offer and sets its type to
 * 1. A null entry leaves an offer with those fields unset. start and stop pass the same offer
 * instance and the stored context.
 */
package org.galvalor.splash.sdk.f;

import android.content.Context;

import com.tools.athene.AtheneOffer;
import com.tools.athene.OfferManager;

import org.galvalor.splash.sdk.c.ConfigEntry;

public final class SplashWindowController {
    private Context context;
    private AtheneOffer runtimeConfig;
    private String[] tagInfos;
    private String[] titles;

    public SplashWindowController(Context context, ConfigEntry configEntry) {
        this.context = context;
        this.runtimeConfig = new AtheneOffer();
        if (configEntry != null) {
            this.runtimeConfig.name = configEntry.getName();
            // String field in slot 18 of the entry table; null when the field is absent.
            this.runtimeConfig.text = configEntry.getText();
            // Fixed at 1, whatever the entry's own getType value is.
            this.runtimeConfig.type = 1;
            // Sizing the arrays from the count getters keeps every getTitle and getTag index
            // inside its vector. An absent vector gives a zero-length array rather than null.
            this.titles = new String[configEntry.getNameCount()];
            this.tagInfos = new String[configEntry.getTagCount()];
            // A name or tag item without field 4 leaves a null entry.
            for (int i = 0; i < configEntry.getNameCount(); i++) {
                this.titles[i] = configEntry.getTitle(i);
            }
            this.runtimeConfig.titles = this.titles;
            for (int j = 0; j < configEntry.getTagCount(); j++) {
                this.tagInfos[j] = configEntry.getTag(j);
            }
            this.runtimeConfig.tags = this.tagInfos;
        }
    }

    public final void start() {
        if (this.runtimeConfig != null) {
            OfferManager.start(this.context, this.runtimeConfig);
        }
    }

    public final void stop() {
        if (this.runtimeConfig != null) {
            OfferManager.stop(this.context, this.runtimeConfig);
        }
    }
}
