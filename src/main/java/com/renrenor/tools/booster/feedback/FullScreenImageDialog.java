/*
 * Shows one bitmap in an ImageView that fills a dialog themed with R.style.dialog, and dismisses
 * the dialog when the picture is tapped. The view is built in the constructor, so refreshImage
 * works before or after show. onCreate widens the window to the display's full pixel width and
 * height.
 */
package com.renrenor.tools.booster.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.R;

/**
 * 全屏图片展示
 */
public final class FullScreenImageDialog extends Dialog implements View.OnClickListener {

    ImageView imageView;

    public FullScreenImageDialog(Context context) {
        super(context, R.style.dialog);
        imageView = new ImageView(context);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(p);
        setContentView(imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设定window为全屏
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Sizes are read once, when the dialog is first created, from the current display metrics.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        win.setAttributes(lp);
    }

    @Override
    public final void onClick(View v) {
        SystemUtils.dismissDialogSafely(FullScreenImageDialog.this);
    }

    /** Shows the given image. */
    public final void refreshImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
