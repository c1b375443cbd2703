package org.galvalor.stark.nativeads.binder;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.AdItem;
import org.galvalor.stark.nativeads.NativeViewHolder;

/**
 * 负责处理Ad View相关的工作,包括创建View和绑定展示数据.
 * isCompatible 这个方法用于判断当前ViewBinder是否适宜展示当前的adItem数据
 */
public interface ViewBinder<T extends AdItem> {
    /**
     * 创建View的方法
     *
     * @param parent 用于inflate的Context
     * @return 返回创建的View
     */
    View createView(Context parent);

    /**
     * 获取该View对应的Holder
     */
    NativeViewHolder getViewHolder(View view);

    /**
     * 绑定数据的方法
     *
     * @param view 显示广告视图的view
     * @param adItem 广告的Model
     */
    void bindView(View view, T adItem);

    /**
     * 判断当前ViewBinder是否适宜展示当前的adItem数据
     */
    boolean isCompatible(AdItem adItem);
}
