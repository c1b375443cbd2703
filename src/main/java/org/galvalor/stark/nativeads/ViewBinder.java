/*
 * Describes an ad layout as resource ids: the builder collects layout, text, image,
 * call-to-action, ad-choices and media view ids, and build() copies them into final fields. Ids
 * never set stay 0.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ViewBinder {

    public final int layoutId;

    // Native
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int iconId;
    public final int coverId;
    public final int adChoicesId;
    public final Map<String, Integer> extraViewIds;
    public final View rootView;
    public final String privacyTag;
    public final int mediaViewId;

    @SuppressWarnings("WeakerAccess")
    public static final class ViewBinderBuilder {

        public int callToActionId;
        public int titleId;
        public int textId;
        public int iconId;
        public int coverId;
        public int adChoicesId;
        Map<String, Integer> extraViewIds = Collections.emptyMap();
        public int mediaViewId;
        final int layoutId;
        View rootView = null;
        String privacyTag;

        /**
         * Used when the ad view is inflated from layoutId; rootView stays null.
         */
        public ViewBinderBuilder(int layoutId) {
            this.layoutId = layoutId;
            extraViewIds = new HashMap<>();
        }

        /**
         * Used when the ad view already exists; layoutId is set to 0.
         */
        public ViewBinderBuilder(View rootView) {
            this.rootView = rootView;
            this.layoutId = 0;
            extraViewIds = new HashMap<>();
        }

        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }

    private ViewBinder(final ViewBinderBuilder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.iconId = builder.iconId;
        this.coverId = builder.coverId;
        this.adChoicesId = builder.adChoicesId;
        // The builder's map is kept as is, not copied, so later changes to it show in the built
        // ViewBinder.
        this.extraViewIds = builder.extraViewIds;
        this.rootView = builder.rootView;
        // privacyTag ends up in NativeViewHolder.privacyUrl.
        this.privacyTag = builder.privacyTag;
        this.mediaViewId = builder.mediaViewId;

    }

}
