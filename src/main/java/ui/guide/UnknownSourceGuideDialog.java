/*
 * Dialog that guides the user to the system setting for installing apps from unknown sources. It
 * builds a borderless, transparent, dimmed window from its layout and closes on the OK button or
 * an outside touch. Its title and summary start as the bundled strings and are replaced by the
 * Settings app's own strings for that option when they load, so the guide can name the option as
 * the device's Settings app labels it. The title goes into the content text, and both title and
 * summary go to the banner view.
 */
package ui.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.azck.GuideBannerImageView;
import com.miralor.R;

public final class UnknownSourceGuideDialog extends Dialog {

    public UnknownSourceGuideDialog(Context context) {
        super(context);
    }

    /**
     * Looks a string up by resource name in the given package's Resources; an unknown name gives
     * identifier 0, and getString then throws Resources.NotFoundException, which onCreate catches.
     */
    private static String getSettingsString(Resources settingCtx, String name) {
        return settingCtx.getString(settingCtx.getIdentifier(name, "string", "com.android.settings"));
    }

    private String appTitle;
    private String summaryText;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            // Must come before setContentView, since a window feature can't be requested once
            // content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
        }
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.nox_unknown_source_guide);
        findViewById(R.id.app_update_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UnknownSourceGuideDialog.this.dismiss();
            }
        });

        // Bundled strings are loaded first so the dialog still has text when Settings can't be
        // read.
        this.appTitle = getContext().getString(R.string.app_update_guide_switch_title);
        this.summaryText = getContext().getString(R.string.app_update_guide_switch_summary);
        try {
            final Resources appCtx = getContext().getPackageManager().getResourcesForApplication("com.android.settings");
            // The two lookups are separate: if the title is found but the summary throws, the
            // Settings title is kept alongside the bundled summary.
            this.appTitle = getSettingsString(appCtx, "install_applications");
            this.summaryText = getSettingsString(appCtx, "install_unknown_applications");
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Resources.NotFoundException ignored) {
        }
        final TextView contentTv = (TextView) findViewById(R.id.nox_guide_dialog_content);
        // The title fills the format argument of the bundled content string.
        contentTv.setText(getContext().getResources().getString(R.string.nox_guide_text_content, this.appTitle));

        final GuideBannerImageView bannerV = (GuideBannerImageView) findViewById(R.id.nox_guide_banner);
        bannerV.title = this.appTitle;
        bannerV.summary = this.summaryText;
        // Called after both fields are set so the banner shows the new text.
        bannerV.refresh();
    }
}
