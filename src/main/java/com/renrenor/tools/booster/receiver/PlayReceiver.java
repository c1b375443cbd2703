/*
 * Lets the base class handle each broadcast first, then routes every intent it dispatches to
 * PlayIntentHandler together with the context.
 */
package com.renrenor.tools.booster.receiver;

import android.content.Context;
import android.content.Intent;

import org.guru.openapi.AbstractPlayReceiver;
import org.guru.play.PlayIntentHandler;

public class PlayReceiver extends AbstractPlayReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }

    @Override
    protected final void dispatch(Intent intent, Context context) {
        PlayIntentHandler.handle(context, intent);
    }
}
