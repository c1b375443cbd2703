/*
 * Custom Dialog inflated from the nox_dialog layout, with image, title, message, negative and
 * positive button views. The constructor hides every view except the message. Callers such as
 * ImageDialogPresenter must therefore make the title, positive button and image visible
 * themselves. The negative button is private and stays hidden.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralor.R;

final class DialogLayout extends Dialog {
    final ImageView image;
    final Button posButton;
    final TextView content;
    final TextView title;
    private final Button negButton;
    int accentColor;

    DialogLayout(final Context context) {
        super(context);
        Window window = this.getWindow();
        // requestFeature has to run before setContentView, which is why the window is set up
        // first.
        if (window != null) {
            window.requestFeature(1);
            window.setBackgroundDrawableResource(R.drawable.nox_dialog_bg);
            window.setDimAmount(0.6f);
        }

        // Read once here; ImageDialogPresenter applies it to the positive button's text color.
        this.accentColor = ContextCompat.getColor(context, R.color.app_update_accent_color);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.nox_dialog);
        this.image = (ImageView) this.findViewById(R.id.nox_dialog_img);
        this.image.setVisibility(View.GONE);
        this.title = (TextView) this.findViewById(R.id.nox_dialog_title);
        this.title.setVisibility(View.GONE);
        this.content = (TextView) this.findViewById(R.id.nox_dialog_content);
        this.negButton = (Button) this.findViewById(R.id.nox_dialog_neg_button);
        this.negButton.setVisibility(View.GONE);
        this.posButton = (Button) this.findViewById(R.id.nox_dialog_pos_button);
        this.posButton.setVisibility(View.GONE);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
}
