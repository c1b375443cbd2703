package org.galvalor.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.galvalor.sdk.R;

/**
 * The first request to turn the smart locker on, with an open and a close button; the listener
 * hears which one was tapped. Cancelling the dialog closes the activity behind it.
 */
public class FirstGuideDialog extends Dialog implements View.OnClickListener {

    public FirstGuideListener listener;

    public FirstGuideDialog(final Activity activity) {
        super(activity);
        setContentView(R.layout.locker_first_guide_dialog);
        View openButton = findViewById(R.id.open_locker);
        if (openButton != null) {
            openButton.setOnClickListener(this);
        }
        View closeButton = findViewById(R.id.close_guide);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onButtonClick(view.getId());
        }
    }

    public interface FirstGuideListener {
        void onButtonClick(int viewId);
    }
}
