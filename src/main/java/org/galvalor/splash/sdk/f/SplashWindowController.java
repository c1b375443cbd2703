package org.galvalor.splash.sdk.f;

import android.content.Context;

import com.tools.athene.AtheneOffer;
import com.tools.athene.OfferManager;

import java.nio.ByteBuffer;

import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.c.NameItem;
import org.galvalor.splash.sdk.c.TagItem;

public final class SplashWindowController {
    private Context context;
    private AtheneOffer runtimeConfig;
    private String[] tagInfos;
    private String[] titles;

    /**
     * A null entry leaves the offer with default fields and null title and tag arrays.
     */
    public SplashWindowController(Context context, ConfigEntry configEntry) {
        this.context = context;
        this.runtimeConfig = new AtheneOffer();
        if (configEntry != null) {
            this.runtimeConfig.name = configEntry.getName();
            // String field in slot 18 of the entry table
            int offset = configEntry.a(18);
            // Null when the field is absent.
            this.runtimeConfig.text = offset != 0 ? configEntry.c(configEntry.a + offset) : null;
            // Every offer built from an entry gets type 1.
            this.runtimeConfig.type = 1;
            // The arrays are sized from the vector lengths; absent vectors give empty arrays.
            this.titles = new String[configEntry.getNameCount()];
            this.tagInfos = new String[configEntry.getTagCount()];
            for (int i = 0; i < configEntry.getNameCount(); i++) {
                String[] names = this.titles;
                NameItem nameItem = new NameItem();
                int vectorOffset = configEntry.a(22);
                if (vectorOffset != 0) {
                    // Element i is read at the vector start + 4*i, the same layout ConfigRoot
                    // uses.
                    int position = configEntry.b((i * 4) + configEntry.e(vectorOffset));
                    ByteBuffer byteBuffer = configEntry.b;
                    nameItem.a = position;
                    nameItem.b = byteBuffer;
                } else {
                    nameItem = null;
                }
                // The loop runs only when the count is above 0, and then the vector exists, so
                // nameItem is never null here.
                int stringOffset = nameItem.a(4);
                // A name item without field 4 leaves a null entry in titles.
                names[i] = stringOffset != 0 ? nameItem.c(nameItem.a + stringOffset) : null;
            }
            this.runtimeConfig.titles = this.titles;
            for (int j = 0; j < configEntry.getTagCount(); j++) {
                String[] tags = this.tagInfos;
                TagItem tagItem = new TagItem();
                int vectorOffset = configEntry.a(24);
                if (vectorOffset != 0) {
                    int position = configEntry.b((j * 4) + configEntry.e(vectorOffset));
                    ByteBuffer byteBuffer = configEntry.b;
                    tagItem.a = position;
                    tagItem.b = byteBuffer;
                } else {
                    tagItem = null;
                }
                // As above: tagItem is not null inside the loop because the count is nonzero only
                // when slot 24 exists.
                int stringOffset = tagItem.a(4);
                tags[j] = stringOffset != 0 ? tagItem.c(tagItem.a + stringOffset) : null;
            }
            this.runtimeConfig.tags = this.tagInfos;
        }
    }

    public final void start() {
        // runtimeConfig is set in the constructor, so this check always passes.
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
