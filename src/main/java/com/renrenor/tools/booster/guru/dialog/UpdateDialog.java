/*
 * A non-cancelable update dialog that inflates its layout in the constructor and finds the title,
 * message, button, image and close views, leaving most of them as public fields for callers to
 * fill in. Both setTitle overloads write to the layout's own title view.
 */
package com.renrenor.tools.booster.guru.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

public final class UpdateDialog extends Dialog {
    public TextView messageText;
    public TextView rightButton;
    public View closeButton;
    public ImageView imageView;
    public View closeView;
    public Bitmap bitmap;
    TextView titleText;

    /**
     * 加载update_dialog布局，dialog不可取消
     */
    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
        rightButton = null;
        closeView = null;
        closeButton = null;
        imageView = null;
        bitmap = null;
        // The layout must be set before the findViewById lookups below, or they find nothing and
        // every view field stays null.
        setContentView(R.layout.update_dialog);
        titleText = (TextView) findViewById(R.id.update_dialog_title_tv);
        messageText = (TextView) findViewById(R.id.update_dialog_message);
        closeButton = findViewById(R.id.btn_close);
        rightButton = (TextView) findViewById(R.id.btn_right);
        imageView = (ImageView) findViewById(R.id.simple_dialog_imageview);
        closeView = findViewById(R.id.btn_close_view);
        // The back key and outside taps cannot dismiss the dialog, so callers must dismiss it from
        // one of its own buttons.
        setCancelable(false);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    @Override
    public final void setTitle(CharSequence titleText) {
        // The text goes to the title view in the layout, not to the window title that
        // Dialog.setTitle would set.
        this.titleText.setText(titleText);
    }

    @Override
    public final void setTitle(int textId) {
        titleText.setText(textId);
    }
}
