package com.renrenor.tools.booster.feedback.survey;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renrenor.tools.booster.R;

import java.util.Locale;

public final class SurveyDialogCallback implements SurveyClient.SurveyCallback {
    final Context appContext;

    public SurveyDialogCallback(Context context) {
        appContext = context;
    }

    @Override
    public final void onResult(SurveyClient.SurveyResult result) {
        if (result == null || !result.finished) {
            if (result != null && result.success) {
                String appName = appContext.getResources().getString(R.string.app_name);
                Context context = appContext;
                String title = result.title;
                String url = result.url;
                if (context != null) {
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            RemoteViews contentView = new RemoteViews(
                                    context.getPackageName(),
                                    R.layout.questionnaire_layout);
                            PendingIntent pendingIntent = PendingIntent
                                    .getActivity(context, 11111, intent,
                                            PendingIntent.FLAG_CANCEL_CURRENT);
                            String summary = String.format(Locale.US, title, appName);
                            contentView.setTextViewText(R.id.summary,
                                    summary);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                    context);
                            if (android.os.Build.VERSION.SDK_INT == 21
                                    || android.os.Build.VERSION.SDK_INT == 22) {
                                if (context.getApplicationInfo() != null) {
                                    builder.setSmallIcon(context.getApplicationInfo().icon);
                                } else {
                                    builder.setSmallIcon(R.drawable.ic_launcher);
                                }
                            } else {
                                builder.setSmallIcon(R.drawable.ic_launcher);
                            }
                            Notification notification = builder.setContent(contentView).setTicker(summary).setAutoCancel(true).setContentIntent(pendingIntent).build();
                            notificationManager.notify(11111, notification);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
