/*
 * Declares what a boost screen offers its host: starting the boost, showing scan progress and scan
 * items, running and animating flags, item data, and a callback that reports finish, result and
 * dismissal.
 */
package com.renrenor.tools.booster.widget;

import android.view.View;

import java.util.List;

public interface BoostView2 {
    public void startBoost();

    /**
     * Progress is passed as a pair, for example max 20 and progress 5 for a quarter done.
     */
    public void showProgress(int max, int progress);

    public void showScanItem(String scanItem);

    public void setRunning(boolean running);

    public void setAnimating(boolean animating);

    public View getBoostView();

    public void setBoostViewCallback(BoostViewCallback boostViewCallback);

    public void setDatas(List<String> datas);

    public interface BoostViewCallback {
        public void onBoostFinished();

        public void onResult(boolean result);

        public void onDismiss();
    }

}
