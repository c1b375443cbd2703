package com.renrenor.tools.booster.feedback.survey;

import android.content.Context;

import java.util.TimerTask;

public final class SurveyTimerTask extends TimerTask {
    final Context appContext;
    final SurveyClient.SurveyCallback callback;

    public SurveyTimerTask(Context context, SurveyClient.SurveyCallback surveyCallback) {
        appContext = context;
        callback = surveyCallback;
    }

    @Override
    public final void run() {
        SurveyClient.submit(appContext, callback);
    }
}
