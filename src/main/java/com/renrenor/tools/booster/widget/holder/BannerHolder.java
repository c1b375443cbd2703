/*
 * Fills a banner card from a MarketItem. A tap on the banner image, which gets the highlight touch
 * effect, runs the item's click listener, and a tap on the action text runs its close listener.
 * The item's fields are used as they stand: packageName goes to the summary, appName to the action
 * text, title to the image source and count to a drawable resource.
 */
package com.renrenor.tools.booster.widget.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.HighlightTouchHelper;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.MarketItem;

public final class BannerHolder extends BaseCardHolder implements CardBinder {

    private View container = null;
    private ImageView bannerImage = null;
    private TextView actionView = null;
    private TextView summaryView = null;
    private ImageLoader imageLoader;

    public BannerHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        bannerImage = (ImageView) itemView.findViewById(R.id.banner);
        actionView = (TextView) itemView.findViewById(R.id.action);
        summaryView = (TextView) itemView.findViewById(R.id.summary);
        imageLoader = ImageLoader.getInstance(itemView.getContext());
    }

    @Override
    public final void bind(Item o) {
        if (o != null) {
            MarketItem item = (MarketItem) o;
            // Listeners are set before the null checks below, so they are replaced on every bind
            // even when text fields are skipped.
            bannerImage.setOnClickListener(item.clickListener);
            HighlightTouchHelper.setHighlightTouchEffect(bannerImage);
            actionView.setOnClickListener(item.closeListener);
            // Null packageName or appName leaves the previous text in place.
            if (item.packageName != null) {
                summaryView.setText(item.packageName);
            }
            if(item.appName != null){
                actionView.setText(item.appName);
            }
            // A non-null title is handed to the loader as the image source with default_banner.
            // Only when title is null is a non-zero count used as a background drawable resource
            // id. With both absent the banner keeps its old image.
            if(item.title!=null) {
                imageLoader.loadImage(bannerImage, item.title, R.drawable.default_banner);
            }else if(item.count!=0){
                bannerImage.setBackgroundResource(item.count);
            }

        }
    }
}
