/*
 * Binds the app-lock card from an AppListItem: a background, a row of app icons loaded by package,
 * and a title and button that depend on whether app locking is active. The icons come from a
 * shared ImageLoader with a PackageIconSource, both created in the constructor. Taps on the
 * background or the button go to the item's listener with the adapter position.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.utils.ProxyStateUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.AppListItem;
import com.renrenor.tools.booster.widget.item.Item;

import java.util.List;

public final class AppLockCardHolder extends BaseCardHolder implements OnClickListener {

    private LinearLayout bgLayout;
    private LinearLayout imageContainer;
    private TextView actionButton;
    private TextView titleView;

    private ImageLoader imageLoader;
    private IconSource imageHelper;

    private AppListItem model;
    private Context context;

    public AppLockCardHolder(Context context, View itemView)  {
        super(itemView);
        this.context = context;

        this.bgLayout = (LinearLayout)itemView.findViewById(R.id.item_applock_layout_bg);
        this.imageContainer = (LinearLayout)itemView.findViewById(R.id.item_applock_layout_img_parent);
        this.actionButton = (TextView)itemView.findViewById(R.id.item_applock_btn);
        this.titleView = (TextView) itemView.findViewById(R.id.item_applock_title);

        imageLoader = ImageLoader.getInstance(context);
        imageHelper = new PackageIconSource();
    }

    @Override
    public void bind(Item item) {
        if (item != null) {
            model = (AppListItem)item;

            if (model != null) {
                bgLayout.setBackgroundResource(model.iconRes);
                bgLayout.setOnClickListener(this);
                actionButton.setOnClickListener(this);

                // Each child of imageContainer is cast to an ImageView. Child i shows the i-th
                // entry of model.items, and children past the end of the list become INVISIBLE, so
                // the row keeps its width. Example: three children and two items leave the third
                // child invisible.
                for (int i = 0; i < imageContainer.getChildCount(); i++) {
                    ImageView imageView = (ImageView)imageContainer.getChildAt(i);
                    if(imageView != null) {
                        if (model.items != null && i < model.items.size()) {
                            String path = model.items.get(i);

                            imageLoader.loadImage(imageView, path, imageHelper);
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                List<?> lockedApps = LockedAppsPrefs.getLockedAppList();
                // A null or empty locked-app list counts as no locked apps.
                final boolean hasLockedApp = (lockedApps != null && lockedApps.size() > 0);
                if (!ProxyStateUtils.isProxyEnabled(context) || !hasLockedApp) {//开关未打开或未加锁应用 显示原标题
                    titleView.setText(R.string.card_applock_title);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    // The protected title needs both the proxy switch on and at least one locked
                    // app; the action button is then removed from the layout.
                    titleView.setText(R.string.privacy_under_protection);
                    actionButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        if (model.listener != null) {
            model.listener.onBind(getAdapterPosition(), model);
        }
    }

}
