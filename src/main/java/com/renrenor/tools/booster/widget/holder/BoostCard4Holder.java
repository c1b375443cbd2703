/*
 * Renders a configurable card from a TypedItem whose general-purpose fields carry its styling:
 * colors, text size, button background and gravity. Click listeners are attached once in the
 * constructor, and bind swaps in the current model. A tap on the background calls the listener's
 * onBind, and a tap on the button calls its onBindExtra.
 */
package com.renrenor.tools.booster.widget.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.TypedItem;

public final class BoostCard4Holder extends BaseCardHolder implements OnClickListener{
    private RelativeLayout background;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    /**
     * Null until the first bind, so onClick checks it before use.
     */
    private TypedItem model;

    public BoostCard4Holder(View itemView) {
        super(itemView);
        this.background = (RelativeLayout)itemView.findViewById(R.id.boost_card_list_item_card_4_bg);
        this.iconView = (ImageView)itemView.findViewById(R.id.boost_card_list_item_card_4_image);
        this.titleView = (TextView)itemView.findViewById(R.id.boost_card_list_item_card_4_title);
        this.contentView = (TextView)itemView.findViewById(R.id.boost_card_list_item_card_4_content);
        this.buttonView = (TextView)itemView.findViewById(R.id.boost_card_list_item_card_4_btn);

        background.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_card_list_item_card_4_bg:
                if(model != null && model.listener != null) {
                    model.listener.onBind(getAdapterPosition(), model);
                }
                break;
            case R.id.boost_card_list_item_card_4_btn:
                if(model != null && model.listener != null) {
                    model.listener.onBindExtra(getAdapterPosition(), model);
                }
                break;
        }
    }

    @Override
    public void bind(Item item) {
        // The item must be a non-null TypedItem, because its fields are read without a null check.
        this.model = (TypedItem)item;

        background.setBackgroundResource(model.iconRes);
        titleView.setText(model.title);
        // iconRes2 holds the title color; zero falls back to white.
        titleView.setTextColor(model.iconRes2 != 0 ? model.iconRes2 : Color.WHITE);
        // progress is the content text size in sp and max is the content color. When zero, they
        // fall back to 14 sp and the translucent white #ccffffff.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, model.progress != 0 ? model.progress : 14);
        contentView.setTextColor(model.max != 0 ? model.max : Color.parseColor("#ccffffff"));
        contentView.setText(model.summary);
        // When expanded is true, the button is shown and styled: gravity sets its text color
        // (white when zero), width its background resource, and height its gravity (centered when
        // zero). An empty actionText keeps the current label.
        if(model.expanded) {
            buttonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.actionText)) {
                buttonView.setText(model.actionText);
            }
            buttonView.setTextColor(model.gravity != 0 ? model.gravity : Color.WHITE);
            buttonView.setBackgroundResource(model.width);
            buttonView.setGravity(model.height != 0 ? model.height : Gravity.CENTER);
        } else {
            buttonView.setVisibility(View.GONE);
        }
        // When dismissible is true, the icon is shown, and margin is used as its image resource
        // only when non-zero.
        if (model.dismissible) {
            iconView.setVisibility(View.VISIBLE);
            if(model.margin != 0) {
                iconView.setImageResource(model.margin);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
