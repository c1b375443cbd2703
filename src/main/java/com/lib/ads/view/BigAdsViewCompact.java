/*
 * Compact variant of BigAdsView that inflates the compact layout into itself in the
 * inflateBigLayout hook and answers false to isBottomLayout; both overrides are final, so
 * subclasses cannot change either choice.
 */
package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.ads.R;

public class BigAdsViewCompact extends BigAdsView {

    public BigAdsViewCompact(Context context) {
        super(context);
    }

    public BigAdsViewCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigAdsViewCompact(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void inflateBigLayout(Context context) {
        inflate(context, R.layout.layout_ads_view_big_compact, this);
    }

    @Override
    public final boolean isBottomLayout() {
        return false;
    }
}
