package org.welberia.callshow.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.welberia.callshow.model.ContactInfo;

/**
 * Looks a phone number up in the contacts.
 */
public final class ContactUtils {

    /**
     * Returns null when the number is empty, has no contact or the contacts cannot be read.
     */
    public static ContactInfo queryContact(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ContactInfo info = new ContactInfo();
                info.contactId = cursor.getString(0);
                info.name = cursor.getString(1);
                info.photoId = cursor.getLong(2);
                return info;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
