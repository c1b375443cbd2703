package org.welberia.callshow.module;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.InputStream;

import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.R;
import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.model.CallShowInfo;

/**
 * Shows the after-call window for a missed or ended call while call show is enabled, and closes
 * it when the next call comes in.
 */
public final class DefaultCallStateHandler implements CallStateHandler {

    private final Context context;
    private CallShowWindow window;

    public DefaultCallStateHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onIncomingCall() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * A call has started: while call show is enabled, the ad of the window that follows it is
     * loaded now.
     */
    @Override
    public void onCallActive() {
        if (window != null) {
            window.dismiss();
        }
        if (CallShowManager.isEnabled(context)) {
            CallShowAdLoader.getInstance(context).load();
        }
    }

    @Override
    public void onMissedCall(CallRecord record) {
        show(record);
    }

    @Override
    public void onCallEnded(CallRecord record) {
        show(record);
    }

    private void show(CallRecord record) {
        if (record == null || !CallShowManager.isEnabled(context)) {
            return;
        }
        CallShowInfo info = new CallShowInfo();
        info.contactId = record.contactId;
        info.phoneNumber = TextUtils.isEmpty(record.number) ? record.rawNumber : record.number;
        info.displayNumber = record.isContact && !TextUtils.isEmpty(record.name) ? record.name : info.phoneNumber;
        // The summary is the answered call's duration; a missed call has none.
        if (!TextUtils.isEmpty(record.duration)) {
            info.summary = DateUtils.formatElapsedTime(Long.parseLong(record.duration));
        }
        info.leftText = context.getString(android.R.string.cancel);
        // A contact gets "open contact" (2), an unknown number "insert contact" (3).
        info.rightActionType = record.isContact ? 2 : 3;
        info.rightIcon = context.getResources().getDrawable(record.isContact ? R.drawable.call_show_contacts : R.drawable.call_show_add_contacts);
        if (record.isContact && !TextUtils.isEmpty(record.contactId)) {
            try {
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(record.contactId));
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                if (in != null) {
                    info.contactPhoto = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        if (window == null) {
            window = new CallShowWindow(context);
        }
        window.show(info);
    }
}
