/*
 * Click handler that opens the store page for a fixed package with a referrer and then dismisses a
 * dialog. All four values are fixed when the listener is constructed.
 */
package com.renrenor.tools.booster.common;

import android.app.Activity;
import android.view.View;

import com.guardian.ui.dialog.PopularityDialog;

public final class StorePageClickListener
        implements View.OnClickListener
{
    final Activity val$activity;
    final String val$av;
    final String val$referrer;
    final PopularityDialog val$dialog;

    public StorePageClickListener(Activity activity, String av, String referrer, PopularityDialog dialog)
    {
        val$activity = activity;
        val$av = av;
        val$referrer = referrer;
        val$dialog = dialog;
    }

    public final void onClick(View view)
    {
        // Uses the application context, and MarketOpener adds a new-task flag, so the launch does
        // not depend on the activity. The dialog is dismissed whether or not the store opened.
        MarketOpener.openMarketPage(val$activity.getApplicationContext(), val$av, val$referrer);
        SystemUtils.dismissDialogSafely(val$dialog);
    }
}
