/*
 * Shows a hint overlay that includes the app's label. Both hint texts are filled in first, then
 * PermissionUtils.getGuideType decides which hint becomes visible. The activity finishes on a tap
 * of the root view, on back, and whenever it stops, so it does not stay around once it leaves the
 * foreground.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.galvalor.sdk.R;
import org.galvalor.splash.sdk.g.AppInfo;
import org.galvalor.sdk.utils.PermissionUtils;

public class DropPermissionGuideActivity extends Activity implements View.OnClickListener {

    private FrameLayout rootView;
    private TextView topText;
    private View bottomGuideLayout;
    private TextView bottomText;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        appName = AppInfo.getAppLabel(this);
        rootView = (FrameLayout) findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        rootView.setVisibility(View.VISIBLE);
        topText = (TextView) findViewById(R.id.layout_top_guide);
        bottomGuideLayout = findViewById(R.id.layout_bottom_guide);
        bottomText = (TextView) findViewById(R.id.bottom_text);

        // Texts are set before visibility is chosen. Any view the switch leaves untouched keeps
        // whatever visibility the layout gives it.
        topText.setText(getString(R.string.dropzone_permission_top_guide_def_hint, appName));
        bottomText.setText(getResources()
                .getString(R.string.dropzone_permission_bottom_guide_hint, appName));

        // Type 1 and any unrecognized value show the top hint, and type 2 shows the bottom layout.
        // Type 3 shows the top hint but replaces the text set above with the C-hint wording.
        int type = PermissionUtils.getGuideType(this);
        switch (type) {
            case 1:
                topText.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomGuideLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                topText.setVisibility(View.VISIBLE);
                topText.setText(
                        getResources().getString(R.string.dropzone_permission_top_guide_C_hint,
                                appName));
                break;
            default:
                topText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Finishing on stop closes the hint as soon as another screen covers it or the user leaves.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener before dropping the reference keeps the view from holding a
        // callback into this destroyed activity.
        if (rootView != null) {
            rootView.setOnClickListener(null);
            rootView = null;
        }
    }
}
