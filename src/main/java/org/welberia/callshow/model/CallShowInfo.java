package org.welberia.callshow.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * What the after-call window shows: number, summary, the two action texts, the right action's
 * type (1-4) and icon, and the contact's photo.
 */
public final class CallShowInfo {
    public String contactId;
    public String phoneNumber;
    public String displayNumber;
    public String summary;
    public String leftText;
    public String rightText;
    public Drawable rightIcon;
    public int rightActionType;
    public Bitmap contactPhoto;

    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
