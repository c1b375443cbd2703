/*
 * Fills a tips card from a TipsItem. It sets the title and summary texts, picks the logo source,
 * and shows or hides the action button. The ImageLoader is fetched once per holder in the
 * constructor and reused on every bind. Logo loading and the action button's listener are the only
 * parts of bind that reset state the view held from an earlier item.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.TipsItem;

public final class AppHolder extends BaseCardHolder implements CardBinder {

    private View container = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private ImageView tipsLogoView = null;
    private TextView actionView = null;
    private ImageLoader imageLoader;

    public AppHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        titleView = (TextView) itemView.findViewById(R.id.title);
        summaryView = (TextView) itemView.findViewById(R.id.summary);
        tipsLogoView = (ImageView) itemView.findViewById(R.id.tips_logo);
        actionView = (TextView) itemView.findViewById(R.id.action);
        // Obtained once here so that bind can load icons without looking the loader up for each
        // item.
        imageLoader = ImageLoader.getInstance(itemView.getContext());
    }

    @Override
    public final void bind(Item o) {
        // A null item leaves every view exactly as the previous bind set it.
        if (o != null) {
            TipsItem item = (TipsItem) o;
            container.setOnClickListener(item.clickListener);
            // A null title or summary does not clear the view, so it keeps the text from whatever
            // item was bound before.
            if (item.title != null) {
                titleView.setText(item.title);
            }
            if (item.summary != null) {
                summaryView.setText(item.summary);
            }
            // A non-empty package name wins and the logo is loaded through the loader, with
            // default_apk_icon passed along. Otherwise a non-zero iconRes is set as the
            // background, not the image. If neither is given, the logo is not touched.
            if(!TextUtils.isEmpty(item.packageName)) {
                imageLoader.loadImage(tipsLogoView, item.packageName, R.drawable.default_apk_icon);
            }else if (item.iconRes != 0) {
                tipsLogoView.setBackgroundResource(item.iconRes);
            }
            // The action view is made visible here for an item with actionText. An item without
            // actionText hides it and drops its listener.
            if (!TextUtils.isEmpty(item.actionText)) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(item.actionText);
                actionView.setOnClickListener(item.closeListener);
            } else {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
            }
        }
    }
}
