/*
 * Shows a card in which the image, title, description and button text each sit in a switcher with
 * fade animations. Its content depends on whether the CardItem is checked. The constructor gives
 * every switcher a factory and the fade animations, and registers the holder as click listener on
 * both the card layout and the button. bind must run before a click has any effect, because
 * onClick works on the item that bind stores. A checked item shows the enabled icon and three
 * enabled strings from resources; an unchecked one shows the default icon and its own title,
 * subtitle and description.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.CardItem;
import com.renrenor.tools.booster.widget.item.Item;

/**
 * 智能弹框卡片切换 View Holder
 */

public final class SmartLockerHolder extends BaseCardHolder implements
        View.OnClickListener {

    public Context context;

    private View layout;
    public ImageSwitcher imageSwitcher;
    public TextSwitcher titleSwitcher;
    public TextSwitcher descSwitcher;
    public TextSwitcher buttonSwitcher;

    /**
     * Set on each bind and read by onClick; null until the first bind, in which case clicks do
     * nothing.
     */
    public CardItem item;

    /**
     * Each switcher calls its factory when setFactory runs to build the two child views it
     * alternates between, so these must be created before the setFactory calls below.
     */
    private ViewSwitcher.ViewFactory titleFactory;
    private ViewSwitcher.ViewFactory descFactory;
    private ViewSwitcher.ViewFactory buttonFactory;
    private ViewSwitcher.ViewFactory imageFactory;

    public SmartLockerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.smart_locker_card_layout);//卡片视图

        imageSwitcher = (ImageSwitcher) itemView.findViewById(R.id.smart_locker_image);//图片。
        titleSwitcher = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_title);//标题。
        descSwitcher = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_desc);//详细内容。
        buttonSwitcher = (TextSwitcher) itemView.findViewById(R.id.smart_locker_card_button);//按钮。
        titleFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                // Title children are black at 16sp. The description and button factories below use
                // 14sp, with the button text white and centred.
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);//字体大小
                return textView;
            }
        };


        descFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.color_app_clean_group_item_title));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                return textView;
            }
        };


        buttonFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };

        imageFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public final View makeView() {
                ImageView imageView = new ImageView(SmartLockerHolder.this.context);
                // The image children fill the switcher so both views overlap fully while they
                // cross-fade.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        };

        imageSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        imageSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        // Only the image switcher disables the animation for its first shown view; the text
        // switchers keep the default.
        imageSwitcher.setAnimateFirstView(false);//首次进入无动画。
        imageSwitcher.setFactory(imageFactory);

        titleSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        titleSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        titleSwitcher.setFactory(titleFactory);

        descSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        descSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        descSwitcher.setFactory(descFactory);

        buttonSwitcher.setInAnimation(context, R.anim.fade_in_anim);
        buttonSwitcher.setOutAnimation(context, R.anim.fade_out_anim);
        buttonSwitcher.setFactory(buttonFactory);

        // Both the whole card and the button run the same onClick.
        layout.setOnClickListener(this);
        buttonSwitcher.setOnClickListener(this);
    }

    @Override
    public final void bind(Item o) {
        item = (CardItem) o;
        int imageId = item.checked ? R.drawable.blue_check_icon : R.drawable.smart_locker_card_icon;
        // The fade animations are removed before setting the image and then restored. This makes a
        // rebind swap the icon at once instead of cross-fading from the previous item's icon.
        // Later setImageResource calls made elsewhere through the public field would still fade.
        ImageSwitcher imgSwitcher = this.imageSwitcher;
        Animation inAnimation = imgSwitcher.getInAnimation();
        Animation outAnimation = imgSwitcher.getOutAnimation();
        imgSwitcher.setInAnimation(null);
        imgSwitcher.setOutAnimation(null);
        imgSwitcher.setImageResource(imageId);
        imgSwitcher.setInAnimation(inAnimation);
        imgSwitcher.setOutAnimation(outAnimation);

        // setCurrentText changes the visible child without running the switcher animations. An
        // empty value is skipped, leaving the previous item's text.
        CharSequence title = item.checked ? context.getString(R.string.smart_locker_enabled_title) : item.title;
        if (!TextUtils.isEmpty(title)) {
            titleSwitcher.setCurrentText(title);
        }

        CharSequence subTitle = item.checked ? context.getString(R.string.smart_locker_enabled_desc) : item.subtitle;
        if (!TextUtils.isEmpty(subTitle)) {
            descSwitcher.setCurrentText(subTitle);
        }

        // The button switcher shows the item's description when unchecked, and the enabled button
        // text when checked.
        CharSequence desc = item.checked ? context.getString(R.string.smart_locker_enabled_btn_text) : item.description;
        if (!TextUtils.isEmpty(desc)) {
            buttonSwitcher.setCurrentText(desc);
        }
    }

    @Override
    public final void onClick(View v) {
        // Forwards the position at click time and the bound item; a missing listener makes the
        // click a no-op.
        if (item != null && item.listener != null) {
            item.listener.onBind(getAdapterPosition(), item);
        }
    }


}
