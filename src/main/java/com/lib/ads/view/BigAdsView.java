package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lib.ads.R;
import com.renrenor.tools.booster.widget.CommonTransitionLinearLayout;

/**
 * The big ad card of the booster lists: a header with its own title and description above the
 * ad's body and footer. Subclasses swap the layout through inflateBigLayout.
 */
public class BigAdsView extends BaseAdsView {

    public CommonTransitionLinearLayout animView;
    public View headerView;
    public View bodyView;
    public View footerView;
    private TextView topTitleView;
    private TextView topDescView;

    public BigAdsView(Context context) {
        this(context, null);
    }

    public BigAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void inflateLayout(Context context) {
        inflateBigLayout(context);
        animView = (CommonTransitionLinearLayout) findViewById(R.id.big_ads_anim_view);
        headerView = findViewById(R.id.big_ads_header);
        bodyView = findViewById(R.id.big_ads_body);
        footerView = findViewById(R.id.big_ads_footer);
        topTitleView = (TextView) findViewById(R.id.big_ads_top_title);
        topDescView = (TextView) findViewById(R.id.big_ads_top_desc);
    }

    protected void inflateBigLayout(Context context) {
        inflate(context, R.layout.layout_ads_view_big, this);
    }

    public boolean isBottomLayout() {
        return false;
    }

    /**
     * Ready to animate once the layout has its header, body and footer.
     */
    public boolean isReady() {
        return headerView != null && bodyView != null && footerView != null;
    }

    public void setTopTitle(CharSequence title) {
        if (topTitleView != null) {
            topTitleView.setText(title);
        }
    }

    public void setTopDesc(CharSequence desc) {
        if (topDescView != null) {
            topDescView.setText(desc);
        }
    }

    @Override
    public int getLogoId() {
        return R.id.big_ads_logo;
    }

    @Override
    public int getIconId() {
        return R.id.big_ads_icon;
    }

    @Override
    public int getTitleId() {
        return R.id.big_ads_title;
    }

    @Override
    public int getDescId() {
        return R.id.big_ads_desc;
    }

    @Override
    public int getBtnId() {
        return R.id.big_ads_btn;
    }

    @Override
    public int getChoiceId() {
        return R.id.big_ads_choice;
    }

    @Override
    public int getImageId() {
        return R.id.big_ads_image;
    }
}
