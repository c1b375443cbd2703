/*
 * Adapts a DialogInterface click listener to a View click. It forwards a BUTTON_POSITIVE click
 * with the dialog as the interface, then dismisses the dialog, even when no listener was given.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final DialogLayout dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(DialogLayout dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            DialogInterface.OnClickListener onClickListener = listener;
            DialogLayout dialogLayout = dialog;
            onClickListener.onClick(dialogLayout, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
