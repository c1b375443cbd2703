package org.welberia.callshow.module;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.galvalor.stark.nativeads.view.MediaView;

/**
 * The views of the after-call window, filled in by CallShowWindow when it inflates the layout.
 */
public final class CallShowContentHolder {

    public final Context context;
    public View rootView;
    public ImageView iconView;
    public ImageView rightImageView;
    public TextView phoneNumberView;
    public TextView summaryView;
    public TextView rightTextView;
    public TextView leftTextView;
    public LinearLayout leftAction;
    public LinearLayout rightAction;
    public LinearLayout callbackAction;
    public FrameLayout settingView;
    public View zanView;
    public CardView adContentCard;
    public View adRoot;
    public FrameLayout bannerContainer;
    public View adBottom;
    public View adTop;
    public MediaView adBanner;
    public TextView adTitle;
    public TextView adButton;
    public TextView appNameView;
    // The settings menu while it exists; closed with the window.
    public PopupWindow settingMenu;

    public CallShowContentHolder(Context context) {
        this.context = context;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
