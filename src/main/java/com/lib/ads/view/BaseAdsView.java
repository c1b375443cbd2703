package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.ViewBinder;

/**
 * An ad view that inflates its own layout in the constructor and names its child views through
 * the NativeAdView id getters.
 */
public abstract class BaseAdsView extends FrameLayout implements NativeAdView {

    public BaseAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    protected abstract void inflateLayout(Context context);

    @Override
    public ViewBinder getViewBinder() {
        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(this);
        builder.titleId = getTitleId();
        builder.textId = getDescId();
        builder.callToActionId = getBtnId();
        builder.iconId = getIconId();
        builder.coverId = getImageId();
        builder.adChoicesId = getChoiceId();
        return builder.build();
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(getTitleId(), title);
    }

    @Override
    public void setDesc(CharSequence desc) {
        setText(getDescId(), desc);
    }

    @Override
    public void setBtnText(CharSequence btnText) {
        setText(getBtnId(), btnText);
    }

    @Override
    public ImageView getImage() {
        return (ImageView) findChild(getImageId());
    }

    @Override
    public ImageView getIcon() {
        return (ImageView) findChild(getIconId());
    }

    private void setText(int id, CharSequence text) {
        View view = findChild(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Id 0 means the layout has no such view.
     */
    private View findChild(int id) {
        return id != 0 ? findViewById(id) : null;
    }
}
