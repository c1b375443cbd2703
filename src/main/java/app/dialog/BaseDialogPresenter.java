/*
 * Shared DialogProvider base. Subclasses build a Dialog in buildDialog, and createDialog attaches
 * cancel, show and dismiss listeners that pass the application context to the stored Condition
 * callbacks. createDialog then makes the dialog cancelable, stores it in a static weak reference
 * and shows it. The positive, cancel and show callbacks must be set through the setters before the
 * dialog is used, since only the dismiss callback is null-checked.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.update.UpdateManager;

import com.miralor.Condition;
import com.miralor.DialogProvider;
import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;

import java.lang.ref.WeakReference;

@SuppressLint("LongLogTag")
abstract class BaseDialogPresenter implements DialogProvider {
    /**
     * Shared by every presenter instance; held weakly so the reference alone does not keep a
     * closed dialog alive.
     */
    private static WeakReference<Dialog> lastDialog = new WeakReference(null);
    Condition<Context> positiveCallback;
    Condition<Context> cancelCallback;
    Condition<Context> showCallback;
    private Condition<Context> dismissCallback;
    /**
     * Creation time in milliseconds. getDelayTime returns it, and ImageDialogPresenter sends it
     * with image-load reports.
     */
    long createdAt = System.currentTimeMillis();
    /**
     * Being false, the block in createDialog that dismisses a still-showing previous dialog does
     * not run.
     */
    private final boolean dismissPrevious = false;
    /**
     * Being true, every dialog created here replaces the static reference.
     */
    private final boolean keepReference = true;

    public BaseDialogPresenter() {
    }

    @Override
    public final void setOnPositiveCallback(Condition<Context> onPositiveCallback) {
        this.positiveCallback = onPositiveCallback;
    }

    @Override
    public final void setOnNegativeCallback(Condition<Context> onCancelCallback) {
        this.cancelCallback = onCancelCallback;
    }

    @Override
    public final void setOnDismissCallback(Condition<Context> onDismissCallback) {
        this.dismissCallback = onDismissCallback;
    }

    @Override
    public final void setOnShowCallback(Condition<Context> onShowCallback) {
        this.showCallback = onShowCallback;
    }

    /**
     * Used by subclasses for their positive button. The context captured here, not anything from
     * the click, is what positiveCallback receives.
     */
    protected final DialogInterface.OnClickListener createClickListener(final Context context) {
        return new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                NoxConfig config = UpdateManager.getInstance().config;
                positiveCallback.test(context);
            }
        };
    }

    @Override
    public final Dialog createDialog(Activity activity, NoxInfo noxInfo) {
        final Context app = activity.getApplicationContext();
        // Any cancel, show or dismiss listener that a subclass set inside buildDialog is replaced
        // by the ones set below.
        Dialog dialog = buildDialog(activity, noxInfo);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                NoxConfig config = UpdateManager.getInstance().config;
                cancelCallback.test(app);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                showCallback.test(app);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.test(app);
                }
            }
        });
        // A back press or outside touch cancels the dialog, which runs the cancel listener and
        // then the dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (this.dismissPrevious) {
            // Only a previous dialog that is still showing is dismissed, and any exception from
            // dismiss is swallowed.
            Dialog lastDialogInstance = lastDialog.get();
            if (lastDialogInstance != null && lastDialogInstance.isShowing()) {
                try {
                    lastDialogInstance.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
        if (this.keepReference) {
            lastDialog = new WeakReference(dialog);
        }
        // The dialog is shown before it is returned, so callers receive a dialog already on
        // screen.
        dialog.show();
        return dialog;
    }

    @Override
    public final long getDelayTime() {
        // Returns the creation timestamp, not a duration.
        return this.createdAt;
    }

    protected abstract Dialog buildDialog(Activity activity, NoxInfo noxInfo);
}
