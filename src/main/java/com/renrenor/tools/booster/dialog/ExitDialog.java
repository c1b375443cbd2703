package com.renrenor.tools.booster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renrenor.tools.booster.R;

/**
 * Asks before leaving a screen whose work is not done; both buttons of custom_dialog (btn_left to
 * leave, btn_right to stay) go to the listener. It is not shown once its activity is finishing.
 */
public final class ExitDialog extends Dialog {

    private Activity activity;
    private View leftButton;
    private View rightButton;

    public ExitDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public final void init() {
        setContentView(R.layout.custom_dialog);
        this.leftButton = findViewById(R.id.btn_left);
        this.rightButton = findViewById(R.id.btn_right);
        setCancelable(true);
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setListener(View.OnClickListener listener) {
        if (this.leftButton != null) {
            this.leftButton.setOnClickListener(listener);
        }
        if (this.rightButton != null) {
            this.rightButton.setOnClickListener(listener);
        }
    }

    @Override
    public void show() {
        if (this.activity != null && !this.activity.isFinishing()) {
            super.show();
        }
    }
}
