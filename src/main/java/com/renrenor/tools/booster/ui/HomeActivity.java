package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

/**
 * Main screen: the home card list. On a first run it hands over to the intro pages; once shown,
 * it tells the intro to close.
 */
public class HomeActivity extends ProcessBaseActivity {
    private HomeCardsManager cardsManager;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so an application or service context can start it.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!IntroActivity.isSplashShown(getApplicationContext())) {
            IntroActivity.start(this);
            finish();
            return;
        }
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        cardsManager = new HomeCardsManager(this, recyclerView);
        // The intro waits for this broadcast before it finishes.
        IntroActivity.closeSplash(getApplicationContext());
    }
}
