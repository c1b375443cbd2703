package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.R;

/**
 * A toast that shows its message in the app lock's own toast layout.
 */
public final class CustomToast {

    public final Toast toast;
    private final TextView textView;

    public CustomToast(Context context) {
        toast = new Toast(context);
        View view = View.inflate(context, R.layout.applock_toast_layout, null);
        textView = (TextView) view.findViewById(R.id.toast_text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public final void setMessage(CharSequence message) {
        textView.setText(message);
    }
}
