// Stands in for the guru upgrade SDK's toaster base, which the app subclasses to show SDK messages.
package org.guru.openapi;

import android.content.Context;

public abstract class b_2 {
    public abstract void a(Context context, String message);
}
