package com.sellelia.aar.applock.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

/**
 * The "relock after" choice: after screen off or after leaving the app.
 */
public final class LockPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface LockPopupListener {
        void onScreenOffSelected(String showText);

        void onExitSelected(String showText);
    }

    public LockPopupListener listener;

    public LockPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        contentView.findViewById(R.id.popupwindow_setting_lock_after_screenoff).setOnClickListener(this);
        contentView.findViewById(R.id.popupwindow_setting_lock_after_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        String text = ((TextView) v).getText().toString();
        if (v.getId() == R.id.popupwindow_setting_lock_after_screenoff) {
            listener.onScreenOffSelected(text);
        } else {
            listener.onExitSelected(text);
        }
    }
}
