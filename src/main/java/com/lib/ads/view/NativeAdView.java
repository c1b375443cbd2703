/*
 * The contract an ad view offers to ad-binding code: its context and ViewBinder, the resource ids
 * of its logo, icon, title, description, button, choice and image slots, and setters for the text
 * parts.
 */
package com.lib.ads.view;

import android.content.Context;
import android.widget.ImageView;

import org.galvalor.stark.nativeads.ViewBinder;

public interface NativeAdView {
    Context getContext();

    ViewBinder getViewBinder();

    int getLogoId();

    int getIconId();

    int getTitleId();

    int getDescId();

    int getBtnId();

    int getChoiceId();

    int getImageId();

    void setTitle(CharSequence title);

    void setDesc(CharSequence desc);

    void setBtnText(CharSequence btnText);

    ImageView getImage();

    ImageView getIcon();
}
