/*
 * Base class for a loaded native ad: public fields hold the creative's text, images, source and
 * timing, and the view and event hooks do nothing until a subclass overrides them. On top of that
 * it adds a free-form extras map, an expiry test built on loadTimeMillis and validityMillis, a
 * one-way impression flag and a bounded rating.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.d.Preconditions;
import org.galvalor.stark.nativeads.NativeEventListener;

public abstract class BaseNativeAd extends AdItem
        implements NativeEventListener, ClickCallback {

    public String adUnitId;
    public AdPlatform platform;
    public AdImage icon;

    public Object rawAd;

    public AdResult requestParams;

    public String title;

    public String body;

    public AdImage coverImage;

    public float ratingScore;

    public String callToAction;

    public String advertiser;

    public String network;

    public long loadTimeMillis;

    public long validityMillis;

    private Double rating;

    private boolean impressionRecorded;

    private int priority = 1000;

    /**
     * getExtras returns a new HashMap copy, so callers editing the result leave this map
     * untouched; the field itself is still public and mutable.
     */
    public final Map<String, Object> extras = new HashMap<>();

    public final Map<String, Object> getExtras() {
        return new HashMap<>(this.extras);
    }

    /**
     * A null key is rejected through DebugPreconditions and nothing is stored; null values are
     * accepted, and an existing key is overwritten.
     */
    public final void addExtra(final String key, final Object value) {
        if (!Preconditions.DebugPreconditions.checkNotNull(key, "addExtra key is not allowed to be null")) {
            return;
        }
        this.extras.put(key, value);
    }

    @Override
    public void registerView(final View adView) {

    }

    @SuppressWarnings("unused")
    @Override
    public void bind(NativeViewHolder holder) {

    }

    @Override
    public void bindWithViews(NativeViewHolder holder, List<View> clickableViews) {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Expired when the clock reads earlier than loadTimeMillis or more than validityMillis has
     * passed; for example, loaded at 1000 with validity 3600000, the ad counts as expired from
     * 3601001 on.
     */
    public final boolean isExpired() {
        final long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis < loadTimeMillis) || ((currentTimeMillis - loadTimeMillis) > validityMillis);
    }
    
    @Override
    public final int getPriority() {
    	return priority;
    }
    
    @Override
    public final boolean isImpressionRecorded() {
    	return this.impressionRecorded;
    }
    
    @Override
    public final void recordImpression() {
        // The flag only ever goes from false to true here; no method of this class clears it.
        impressionRecorded = true;
    }

    public final void setRating(Double rating) {
        // Null or values outside 0.0 to 5.0 are ignored and the earlier rating stays; 5.0 is kept,
        // 5.01 is dropped.
        if (rating == null || rating < 0.0 || rating > 5.0) {
            return;
        }
        this.rating = rating;
    }
    


}
