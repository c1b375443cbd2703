/*
 * Colours a header card from an AppCleanHeaderItem. The item's count is read as a colour resource
 * for the root background, index as the figure's image resource, and title as the size text. A
 * zero id or an empty title skips that view, so it keeps its previous look.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.AppCleanHeaderItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class ColorIconHolder extends BaseCardHolder implements CardBinder {

    private View container = null;
    private View rootView = null;
    private ImageView figureView = null;
    private TextView sizeView = null;
    private Context context = null;

    public ColorIconHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView.findViewById(R.id.root);
        figureView = (ImageView) itemView.findViewById(R.id.figure);
        sizeView = (TextView) itemView.findViewById(R.id.size);
    }

    @Override
    public final void bind(Item o) {
        AppCleanHeaderItem item = (AppCleanHeaderItem) o;
        if (item.count != 0) {
            // count must be a colour resource id; a non-zero value that is not one makes getColor
            // throw Resources.NotFoundException.
            int color = context.getResources().getColor(item.count);
            rootView.setBackgroundColor(color);
        }
        if (item.index != 0) {
            // index is used as a drawable resource id for the figure image.
            figureView.setImageResource(item.index);
        }
        if (!TextUtils.isEmpty(item.title)) {
            sizeView.setText(item.title);
        }
    }
}
