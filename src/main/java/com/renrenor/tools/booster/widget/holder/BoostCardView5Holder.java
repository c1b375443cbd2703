/*
 * Binds a card that shows only a background, taken from an AppCardItem's iconRes. Once a model is
 * bound, tapping the layout calls the item listener's onBind with the adapter position.
 */
package com.renrenor.tools.booster.widget.holder;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.AppCardItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class BoostCardView5Holder extends BaseCardHolder implements OnClickListener {
    private RelativeLayout layout;

    private AppCardItem model;

    public BoostCardView5Holder(View itemView) {
        super(itemView);

        this.layout = (RelativeLayout)itemView.findViewById(R.id.boost_home_list_item_card_view_5_layout);
        layout.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.boost_home_list_item_card_view_5_layout:
                if(model != null && model.listener != null) {
                    model.listener.onBind(getAdapterPosition(), model);
                }
                break;
        }
    }

    @Override
    public void bind(Item item) {
        // The item must be a non-null AppCardItem, since iconRes is read without a check.
        this.model = (AppCardItem)item;

        layout.setBackgroundResource(model.iconRes);
    }
}
