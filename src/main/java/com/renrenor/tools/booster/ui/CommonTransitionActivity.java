package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrenor.tools.booster.R;

/**
 * Passes between a progress page and its result page: it opens the target intent with a fade and
 * closes itself, so the page that started it can finish at once.
 */
public class CommonTransitionActivity extends Activity {
    private static final String EXTRA_TARGET_INTENT = "extra_target_intent";

    public static void start(Activity activity, Intent target) {
        startWithTransition(activity, target);
    }

    public static void startWithTransition(Context context, Intent target) {
        Intent intent = new Intent(context, CommonTransitionActivity.class);
        intent.putExtra(EXTRA_TARGET_INTENT, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent() == null ? null : (Intent) getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        if (target != null) {
            try {
                startActivity(target);
                overridePendingTransition(R.anim.window_fade_in, R.anim.window_fade_out);
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
