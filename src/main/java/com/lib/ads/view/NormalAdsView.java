/*
 * Standard ad view that inflates the normal layout, exposes the ids of its logo, icon, title,
 * description, button and choice views, and styles two containers from XML attributes. The
 * constructor reads an optional bottom background drawable and a logo background color, then
 * applies them to the containers that inflateLayout looked up.
 */
package com.lib.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lib.ads.R;

public class NormalAdsView extends BaseAdsView {

    private Drawable bottomParentBg;
    private int logoParentBgColor;

    /**
     * These fields have no initializers, so if inflateLayout assigns them during the superclass
     * constructor, this class's field initialization does not reset them afterwards.
     */
    private View bottomParent;
    private View logoParent;

    public NormalAdsView(Context context) {
        this(context, null);
    }

    public NormalAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NormalAdsView, defStyle, 0);
            if (a != null) {
                int bottomParentBgResId = a.getResourceId(R.styleable.NormalAdsView_bottomParentBackground, 0);
                // the attribute is optional; resource id 0 cannot be resolved
                if (bottomParentBgResId != 0) {
                    bottomParentBg = getResources().getDrawable(bottomParentBgResId);
                }
                // Without a logoParentBgColor attribute the color is transparent, which is also
                // the int default when attrs is null.
                logoParentBgColor = a.getColor(R.styleable.NormalAdsView_logoParentBgColor, Color.TRANSPARENT);
                a.recycle();
            }
        }
        if (bottomParentBg != null) {
            setBottomParentBgDrawable(bottomParentBg);
        }
        // Applied even when no attribute was given, so the logo container gets the transparent
        // default.
        if (logoParent != null) {
            logoParent.setBackgroundColor(logoParentBgColor);
        }
    }

    @Override
    protected final void inflateLayout(Context context) {
        inflate(context, R.layout.layout_ads_view_normal, this);
        bottomParent = findViewById(R.id.ads_view_normal_bottom_parent);
        logoParent = findViewById(R.id.ads_view_normal_logo_parent);
    }

    @Override
    public int getLogoId() {
        return R.id.ads_view_normal_logo;
    }

    @Override
    public int getIconId() {
        return R.id.ads_view_normal_icon;
    }

    @Override
    public int getTitleId() {
        return R.id.ads_view_normal_title;
    }

    @Override
    public int getDescId() {
        return R.id.ads_view_normal_desc;
    }

    @Override
    public int getBtnId() {
        return R.id.ads_view_normal_btn;
    }

    @Override
    public int getChoiceId() {
        return R.id.ads_view_normal_choice;
    }

    @Override
    public int getImageId() {
        // Returns 0 instead of a view id, since the normal layout's ids listed above have no image
        // entry.
        return 0;
    }

    /**
     * Both setters do nothing when inflateLayout found no bottom container.
     */
    public void setBottomParentBgResource(int resId) {
        if (bottomParent != null) {
            bottomParent.setBackgroundResource(resId);
        }
    }

    public void setBottomParentBgDrawable(Drawable drawable) {
        if (bottomParent != null) {
            bottomParent.setBackgroundDrawable(drawable);
        }
    }
}
