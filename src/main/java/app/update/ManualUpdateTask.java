package app.update;

import android.app.Activity;
import android.content.Context;

import com.miralor.Condition;
import com.miralor.NoxTask;
import com.miralor.data.NoxInfo;

import app.check.MarketInstallTask;
import app.dialog.AlertDialogPresenter;
import app.dialog.CancelClickCondition;
import app.dialog.InstallClickCondition;
import app.dialog.ShowReportCondition;
import app.install.InstallTask;

/**
 * The task of a check the user asked for: a newer version of this app is offered in the update
 * dialog over the current activity, whose button opens the store or downloads and installs it;
 * with no activity shown it is opened in the store, or else on its web page.
 */
public final class ManualUpdateTask extends NoxTask {

    public ManualUpdateTask(Context context) {
        super(context, context.getPackageName());
    }

    @Override
    public void onUpdateRequired(NoxInfo info) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) {
            UpdateManager.tryInstall(context, info);
            return;
        }
        Condition installer = info.isMarketEnabled() ? new MarketInstallTask(info, "manual")
                : new InstallTask(info, false, "manual");
        AlertDialogPresenter presenter = new AlertDialogPresenter();
        presenter.setOnShowCallback(new ShowReportCondition(startTime, "manual"));
        presenter.setOnPositiveCallback(new InstallClickCondition(info, installer, startTime, "manual", "manual", "manual"));
        presenter.setOnNegativeCallback(new CancelClickCondition(new Condition() {
            @Override
            public boolean test(Object o) {
                return true;
            }
        }, startTime, "manual", "manual", "manual", info));
        presenter.createDialog(activity, info);
    }
}
