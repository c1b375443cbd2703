package com.guardian.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.guardian.R;

/**
 * Dialog that recommends the antivirus app; the caller wires its action button.
 */
public final class PopularityDialog extends Dialog {

    public View actionButton;

    private PopularityDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popularity_dialog);
        actionButton = findViewById(R.id.btn);
    }

    public static PopularityDialog create(Activity activity) {
        return new PopularityDialog(activity);
    }
}
