/*
 * Fills a small banner ad card from a SmallInnerAdItem, loading the banner and the logo through
 * the shared ImageLoader with drawable placeholders. Each bind attaches the item's own listeners:
 * closeListener to the action button and clickListener to the main container.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.SmallInnerAdItem;

/**
 * top page app item 广告模块
 * 小banner
 */
public final class InnerAdCardHolder extends BaseCardHolder implements CardBinder {

    private Context context;
    private ImageView bannerView; // 广告图
    private TextView actionButton; // 操作按钮
    private View mainContainer; // 主框
    private ImageView logoView; // 应用icon
    private TextView titleView; // 应用名
    private TextView summaryView; // 应用package
    private ImageLoader imageLoader;

    public InnerAdCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.bannerView = (ImageView)itemView.findViewById(R.id.inner_ad_banner);
        this.actionButton = (TextView)itemView.findViewById(R.id.inner_ad_action_button);
        this.mainContainer = itemView.findViewById(R.id.inner_ad_main_container);
        this.logoView = (ImageView)itemView.findViewById(R.id.inner_ad_logo);
        this.titleView = (TextView)itemView.findViewById(R.id.inner_ad_title);
        this.summaryView = (TextView)itemView.findViewById(R.id.inner_ad_summary);

        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void bind(Item item) {
        if (item == null) {
            return;
        }
        // A null item returns early; any other item must be a SmallInnerAdItem.
        SmallInnerAdItem model = (SmallInnerAdItem)item;

        // 大图
        if (!TextUtils.isEmpty(model.title)) {
            // Here title carries the banner image source, and default_banner shows while it loads.
            // Without a title, iconRes3 is used as the background, and a zero iconRes3 leaves the
            // banner as it was.
            imageLoader.loadImage(bannerView, model.title, R.drawable.default_banner);
        } else {
            if (model.iconRes3 != 0) {
                bannerView.setBackgroundResource(model.iconRes3);
            }
        }

        // 显示logo
        if (!TextUtils.isEmpty(model.summary)) {
            // summary carries the logo image source. The fallback is count as a background
            // resource, and the logo is hidden when both are missing.
            imageLoader.loadImage(logoView, model.summary, R.drawable.default_apk_icon);
            logoView.setVisibility(View.VISIBLE);
        } else {
            if (model.count != 0) {
                logoView.setBackgroundResource(model.count);
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
        
        // 标题
        titleView.setText(model.appName);

        // 操作按钮
        actionButton.setText(model.actionText);

        // 小摘要
        if(TextUtils.isEmpty(model.packageName)) {
            summaryView.setVisibility(View.GONE);
        } else {
            // packageName fills the small summary line, and an empty packageName hides that line.
            summaryView.setText(model.packageName);
            summaryView.setVisibility(View.VISIBLE);
        }

        actionButton.setOnClickListener(model.closeListener);

        // 点击监听
        mainContainer.setOnClickListener(model.clickListener);
    }
}
