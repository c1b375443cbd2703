/*
 * Bottom-anchored, full-width dialog that shows a title, body and action label supplied by the
 * caller, with a fixed bird icon. Tapping the action button dismisses it and does nothing else.
 */
package com.renrenor.tools.booster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.utils.UiUtils;
import com.renrenor.tools.booster.R;

  public final class RootPermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RelativeLayout iconAndTimerLayout;
    private ImageView icon;

    public RootPermissionDialog(Context at, String title, String body, String actionText) {
        super(at, R.style.dialog);
        this.context = at;
        setContentView(-1838796786);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dialog_translate_anim);
        }
        getWindow().setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and
        // wraps its content height.
        getWindow().setLayout(-1, -2);
        TextView btn = (TextView) findViewById(R.id.btn);
        TextView titleTv = (TextView) findViewById(R.id.title);
        TextView bodyTv = (TextView) findViewById(R.id.content);
        this.iconAndTimerLayout = (RelativeLayout) findViewById(R.id.iconAndTimerLayout);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.icon.setImageResource(R.drawable.home_image_bird1);
        btn.setText(actionText);
        // The action button is the only view registered with this listener.
        btn.setOnClickListener(this);
        titleTv.setText(title);
        bodyTv.setText(body);

    }

    public final void onClick(View view) {
        // Only the action button id leads to a dismissal; any other id returns without effect.
        switch (view.getId()) {
            case R.id.btn:
                UiUtils.dismissDialogSafely(this);
                return;
            default:
                return;
        }
    }
}
