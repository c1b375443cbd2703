/*
 * Base class for every adapter holder. bind resets visual state left from earlier use, and
 * recycle, attach and detach are empty hooks the adapter calls for subclasses to override.
 */
package org.galvalor.sdk.adview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.galvalor.sdk.R;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private static boolean debugEnabled = false;
    private static String TAG = "BaseViewHolder";
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // 复置非监听对象的空间值。
    // OnClick等这样的监听值在子类重置
    public void bind(ItemType item , int position) {
        // Translation 0 and alpha 1 undo any slide or fade left on a reused view.
        itemView.setTranslationX(0f);
        itemView.setAlpha(1f);
        View customView = itemView.findViewById(R.id.charginglocker_custom);
        if (customView != null) {
            customView.setTranslationX(0f);
            customView.setAlpha(1f);
        }
    }

    public void recycle() {
    }

    public void onViewDetached() {

    }

    public void onViewAttached() {

    }

}
