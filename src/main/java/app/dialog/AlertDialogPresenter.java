/*
 * Builds the platform AlertDialog variant for BaseDialogPresenter: a Holo light minimum-width
 * dialog with the info's title, message and a single positive button wired through
 * createClickListener. The base class then attaches listeners and shows it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public final class AlertDialogPresenter extends BaseDialogPresenter {
    @Override
    protected final Dialog buildDialog(Activity activity, NoxInfo noxInfo) {
        // The positive callback receives this application context rather than the activity.
        Context app = activity.getApplicationContext();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
                .setTitle(noxInfo.title)
                .setMessage(noxInfo.message)
                .setPositiveButton(noxInfo.buttonText, createClickListener(app));
        boolean isForced = noxInfo.isForced();
        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // getWindow can return null, and the no-title, transparent background and 0.6 dim settings
        // are then skipped.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.6f);
        }
        return alertDialog;
    }
}
