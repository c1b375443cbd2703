// Stands in for the maker's binder content provider: its call() hands the host's registry binder to other processes (Bundle.putBinder).
package com.titan.binder.mgr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class MultiProcessBinderProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The provider is created only in the process the manifest gives it, which hosts the binders.
        BinderManager.setHost();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (BinderServiceManager.METHOD_GET.equals(method)) {
            Bundle result = new Bundle();
            result.putBinder(BinderServiceManager.KEY_BINDER, BinderServiceManager.getLocalBinder());
            return result;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
