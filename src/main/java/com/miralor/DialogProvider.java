/*
 * Contract for building an update dialog from a NoxInfo, with a display delay and Context
 * conditions for the show, dismiss, positive and negative events.
 */
package com.miralor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miralor.data.NoxInfo;

public interface DialogProvider {

    Dialog createDialog(Activity activity, NoxInfo info);

    long getDelayTime();

    void setOnShowCallback(Condition<Context> callback);

    void setOnNegativeCallback(Condition<Context> callback);

    void setOnDismissCallback(Condition<Context> callback);

    void setOnPositiveCallback(Condition<Context> callback);
}
