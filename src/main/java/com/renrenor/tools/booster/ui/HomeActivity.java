package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

/**
 * Main screen: the home card list with the memory and storage figures, and the CPU cooler,
 * whitelist and settings entries. On a first run it hands over to the intro pages; once shown,
 * it tells the intro to close.
 */
public class HomeActivity extends ProcessBaseActivity implements View.OnClickListener {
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
        setContentView(R.layout.activity_home);
        cardsManager = new HomeCardsManager(this, (RecyclerView) findViewById(R.id.home_card_list));
        findViewById(R.id.home_cpu_cooler).setOnClickListener(this);
        findViewById(R.id.home_white_list).setOnClickListener(cardsManager.whiteListClickListener);
        findViewById(R.id.home_setting).setOnClickListener(this);
        cardsManager.loadCards();
        // The intro waits for this broadcast before it finishes.
        IntroActivity.closeSplash(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_cpu_cooler:
                startActivity(new Intent(this, CpuTempDetectorActivity.class));
                break;
            case R.id.home_setting:
                SettingActivity.start(this);
                break;
        }
    }
}
