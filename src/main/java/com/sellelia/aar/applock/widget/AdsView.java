/*
 * Inflates the ad card layout into a FrameLayout and keeps references to its banner, icon, title,
 * button, root and shadow views so ad content can be bound into them. Each constructor runs
 * initViews, which records the view ids and looks each view up once. The id getters let outside
 * code find the same parts by id, while the setters write straight into the cached views. The
 * setters ignore null drawables and empty text, so a missing ad asset leaves whatever the layout
 * already shows.
 */
package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

public class AdsView extends FrameLayout {
    private ImageView bannerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView buttonView;
    private View topLayout;
    private ImageView shadowView;
    /**
     * Ids of the card's parts, kept so callers can bind ad content by id; adChoiceResId is only
     * handed out through getAdChoiceId and no view is looked up for it here.
     */
    private int bannerResId;
    private int iconResId;
    private int titleResId;
    private int buttonResId;
    private int adChoiceResId;

    public AdsView(Context context) {
        super(context);
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Must finish before any getter or setter is useful: the view fields stay null until the
     * layout is inflated, and findViewById gives null for an id the layout lacks, which the
     * setters then skip.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.applock_ad_cardview, this);
        bannerResId = R.id.ad_card_banner;
        iconResId = R.id.ad_card_icon;
        titleResId = R.id.ad_card_summary;
        buttonResId = R.id.ad_card_button;
        adChoiceResId = R.id.ad_choice;
        int shadowResId = R.id.ads_view_shadow_tip;

        bannerView = (ImageView) findViewById(bannerResId);
        iconView = (ImageView) findViewById(iconResId);
        titleView = (TextView) findViewById(titleResId);
        buttonView = (TextView) findViewById(buttonResId);
        topLayout = findViewById(R.id.ads_view_root_layout);
        shadowView = (ImageView) findViewById(shadowResId);
    }

    public View getTopLayout() {
        return topLayout;
    }

    public View getShadowView() {
        return shadowView;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getButtonResId() {
        return buttonResId;
    }

    public void setBanner(Drawable drawable) {
        if (bannerView != null && drawable != null) {
            bannerView.setImageDrawable(drawable);
        }
    }

    public void setAdsTitle(CharSequence adsTitle) {
        if (titleView != null && !TextUtils.isEmpty(adsTitle)) {
            titleView.setText(adsTitle);
        }
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null && drawable != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setActionBtnTitle(CharSequence title) {
        if (buttonView != null && !TextUtils.isEmpty(title)) {
            buttonView.setText(title);
        }
    }

    public int getAdChoiceId() {
        return adChoiceResId;
    }

    public ImageView getBannerImageView() {
        return bannerView;
    }
    public ImageView getIconImageView() {
        return iconView;
    }
}
