package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.galvalor.stark.d.Preconditions;

/**
 * 绑定点击事件的类
 */
public final class ClickBinder {

    /**
     * Only the application context is kept, so an Activity context passed in is not retained.
     */
    private final Context appContext;

    public ClickBinder(Context context) {
        Preconditions.checkNotNull(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Registers a click interface to be notified any time the view or any of its child views is clicked.
     *
     * @param view View to apply the click interface
     * @param clickInterface Click Interface with the view clicked action
     */
    public final void setClickListener(View view, final ClickCallback clickInterface) {
        // The debug checks return false on null, and the method then does nothing.
        if (!Preconditions.DebugPreconditions.checkNotNull(view, "Cannot set click listener on a null view")) return;
        if (!Preconditions.DebugPreconditions.checkNotNull(clickInterface, "Cannot set click listener with a null ClickInterface")) return;
        // The listener is set on the view and recursively on every descendant, so a click anywhere
        // inside reaches the callback.
        applyClickListener(view, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                clickInterface.onClick(v);
            }
        });
    }

    /**
     * Registers a click interface to be notified any time any of the views from the view list are clicked.
     *
     * @param views      Views to register as click listeners
     * @param clickInterface Click Interface with the views clicked action
     */
    public final void setClickListeners(List<View> views, final ClickCallback clickInterface) {
        if (!Preconditions.DebugPreconditions.checkNotNull(views, "Cannot set click listener on a null view")) return;
        if (!Preconditions.DebugPreconditions.checkNotNull(clickInterface, "Cannot set click listener with a null ClickInterface")) return;

        // One listener instance is shared across all views in the list.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                clickInterface.onClick(v);
            }
        };

        // An empty list registers nothing.
        if (views.size() > 0) {
            for (View v : views) {
                applyClickListener(v, listener);
            }
        }
    }

    /**
     * Undoes a previous set onAdClick listener
     * @param view to remove listener from
     */
    public final void clearClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    clearClickListener(viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Adds and applies the click listener to the view and to all its children.
     *
     * @param view View where the ad is presented, when this view or one of its children is clicked then
     *            {@link org.galvalor.stark.nativeads.ClickCallback#onClick(View v)} is called
     * @param listener Listener that will set the onClick listener
     */
    private void applyClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                applyClickListener(viewGroup.getChildAt(i), listener);
            }
        }
    }
}
