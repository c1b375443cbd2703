package org.galvalor.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.galvalor.sdk.R;

/**
 * Asks the user to turn the smart locker on; the listener hears which button was tapped.
 * Cancelling the dialog closes the activity behind it.
 */
public class GuideDialog extends Dialog implements View.OnClickListener {

    public GuideDialogListener listener;

    public GuideDialog(final Activity activity) {
        super(activity);
        setContentView(R.layout.locker_guide_dialog);
        View okButton = findViewById(R.id.btn_ok);
        if (okButton != null) {
            okButton.setOnClickListener(this);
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

    public interface GuideDialogListener {
        void onButtonClick(int viewId);
    }
}
