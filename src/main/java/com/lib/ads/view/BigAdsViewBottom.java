/*
 * Bottom-style variant of BigAdsView: it fills the inflateBigLayout hook with the bottom layout,
 * keeps that layout's icon background image, and reports itself as a bottom layout through
 * isBottomLayout.
 */
package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lib.ads.R;

public class BigAdsViewBottom extends BigAdsView {

    private ImageView iconBg;

    public BigAdsViewBottom(Context context) {
        super(context);
    }

    public BigAdsViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigAdsViewBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void inflateBigLayout(Context context) {
        inflate(context, R.layout.layout_ads_view_big_bottom, this);
        // Stays null until inflateBigLayout runs, and getmIconBg returns whatever was found here.
        iconBg = (ImageView) findViewById(R.id.big_ads_icon_bg);
    }

    @Override
    public final boolean isBottomLayout() {
        return true;
    }

    public ImageView getmIconBg() {
        return iconBg;
    }
}
