package org.lormetor.notify.clean;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.NativeAd;
import org.lormetor.notify.clean.ads.NotifyAdLoader;
import org.lormetor.notify.clean.items.CleanListAdapter;

/**
 * Boost screen opened from the boost notification that is posted once its ad has loaded: the
 * boost, with that ad as a card under the result.
 */
public class NotifyBoostCardActivity extends NotifyCleanMiddleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAd ad = NotifyAdLoader.getInstance(this).nativeAd;
        if (ad != null) {
            ViewGroup resultRoot = (ViewGroup) findViewById(R.id.clean_boost_result_root_view);
            View card = getLayoutInflater().inflate(R.layout.clean_notify_result_card, resultRoot, false);
            resultRoot.addView(card);
            new CleanListAdapter.AdHolder(card).bind(ad);
        }
    }
}
