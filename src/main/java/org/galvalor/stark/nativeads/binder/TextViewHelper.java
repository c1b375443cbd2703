package org.galvalor.stark.nativeads.binder;

import android.widget.TextView;

public final class TextViewHelper {

    /**
     * Clears the text first, then sets it when it is not null.
     */
    public static void setTextSafely(final TextView textView,
                                     final String maybeNullText) {
        if (textView != null) {
            // Cleared even when the new text is null, so a reused view never keeps the previous
            // ad's text.
            textView.setText(null);
            if (maybeNullText != null) {
                textView.setText(maybeNullText);
            }
        }
    }
}
