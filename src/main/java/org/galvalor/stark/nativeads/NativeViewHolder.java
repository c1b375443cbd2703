/*
 * Collects the child views of an ad layout by looking up the ids held in a ViewBinder, so title,
 * body, images and media can be filled without repeated lookups.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.view.MediaView;

public final class NativeViewHolder {

    /**
     * Shared holder whose fields are all null; fromView returns it when a lookup fails, so filling
     * it in would change it for every user.
     */
    static final NativeViewHolder EMPTY = new NativeViewHolder();

    private NativeViewHolder() {}

    public View mainView;
    public TextView titleView;
    public TextView bodyView;
    public ImageView iconView;
    public TextView ctaView;
    public ImageView coverView;
    public ViewGroup adChoicesView;
    public String privacyUrl;

    public MediaView mediaView;

    public static NativeViewHolder fromView(final View view, final ViewBinder viewBinder) {
        NativeViewHolder holder = new NativeViewHolder();
        holder.mainView = view;
        // An id bound to a view of the wrong type throws ClassCastException at assignment, and the
        // whole result becomes EMPTY, including a null mainView. Ids not present in the layout
        // simply leave their field null.
        try {
            holder.titleView = view.findViewById(viewBinder.titleId);
            holder.bodyView = view.findViewById(viewBinder.textId);
            holder.ctaView = view.findViewById(viewBinder.callToActionId);
            holder.iconView = view.findViewById(viewBinder.iconId);
            holder.coverView = view.findViewById(viewBinder.coverId);
            holder.adChoicesView = view.findViewById(viewBinder.adChoicesId);
            holder.privacyUrl = viewBinder.privacyTag;

            holder.mediaView = view.findViewById(viewBinder.mediaViewId);
        } catch (ClassCastException e) {
            holder = EMPTY;
        }
        return holder;
    }

}
