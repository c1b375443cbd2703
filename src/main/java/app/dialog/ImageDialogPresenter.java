/*
 * Builds a DialogLayout with title, message and a positive button and, when the config supplies an
 * ImageLoader, loads the info's image asynchronously. The positive button goes through
 * PositiveClickListener, which calls the shared click listener and then dismisses. Image-load
 * outcomes are logged with the presenter's creation time. On success the bitmap is set and the
 * image view revealed on the UI thread; on failure the image view stays hidden.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.update.image.ReportBundles;
import app.update.UpdateManager;

import com.miralor.ImageLoader;
import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;

import org.neptune.stats.EventLogger;

@SuppressLint("LongLogTag")
public final class ImageDialogPresenter extends BaseDialogPresenter {
    @Override
    protected final Dialog buildDialog(final Activity activity, final NoxInfo info) {
        final Context app = activity.getApplicationContext();
        final DialogLayout dialogLayout = new DialogLayout(activity);
        dialogLayout.title.setVisibility(View.VISIBLE);
        dialogLayout.title.setText(info.title);
        dialogLayout.content.setText(info.message);
        String positiveButtonText = info.buttonText;
        // Built with the application context, so the positive callback receives that context.
        DialogInterface.OnClickListener clickListener = createClickListener(app);
        dialogLayout.posButton.setVisibility(View.VISIBLE);
        dialogLayout.posButton.setText(positiveButtonText);
        dialogLayout.posButton.setTextColor(dialogLayout.accentColor);
        // DialogLayout uses plain Buttons, so a View listener adapts the DialogInterface listener
        // and dismisses the dialog afterwards.
        dialogLayout.posButton.setOnClickListener(new PositiveClickListener(dialogLayout, clickListener));
        final ImageView imageView = dialogLayout.image;
        NoxConfig config = UpdateManager.getInstance().config;
        ImageLoader imageLoader = UpdateManager.getInstance().config.getImageLoader();
        // Without a loader, no load is attempted, no image report is logged and the image view
        // stays GONE.
        if (imageLoader != null) {
            imageLoader.load(activity, info.imageUrl, new ImageLoader.ImageCallback() {
                @Override
                public final void onSuccess(final Bitmap bitmap) {
                    // Views must be changed on the main thread, so the report and view updates are
                    // posted through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            EventLogger.log(67305333, "neptune",
                                    ReportBundles.buildImageLoadReport(
                                            createdAt, info.imageUrl,
                                            1));
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public final void onFailure(String message) {
                    // Only the report with result 0 is logged; the image view keeps the GONE state
                    // set by DialogLayout.
                    EventLogger.log(67305333, "neptune",
                            ReportBundles.buildImageLoadReport(createdAt, info.imageUrl, 0));
                }
            });
        }
        boolean isForced = info.isForced();
        return dialogLayout;
    }
}
