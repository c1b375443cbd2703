/*
 * Binds a list of ChatItem messages to list rows, each a chat bubble aligned right or left by the
 * item's type with optional text and up to three images. Rows are recycled through a ViewHolder
 * kept in the row's tag, so every bind must reset visibility and alignment left over from the
 * previous item. Each image view's tag first holds a bitmap found in the memory or disk cache and
 * is then overwritten by imageLoadCallback with the loaded bitmap. A tap on an image hands
 * whatever bitmap its tag holds to OnBitmapClickListener.
 */
package com.renrenor.tools.booster.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.image.callback.DefaultImageListener;
import com.android.commonlib.image.callback.ImageListener;
import com.android.commonlib.image.core.ImageOptions;
import com.lib.feedback.model.ChatItem;
import com.renrenor.tools.booster.R;

import java.util.List;

/**
 * 反馈信息列表Adapter
 */
public final class FeedbackMsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ImageLoader imageLoader = null;

    /**
     * Held by reference and indexed directly by getCount and getView, so it must not be null.
     */
    private List<ChatItem> items = null;

    private OnBitmapClickListener listener = null;

    /**
     * Once the loader has shown an image, the bitmap goes into the view's tag, replacing the
     * cached copy set in getView, so itemClickListener can pass it on.
     */
    private ImageListener imageLoadCallback = new DefaultImageListener() {
        @Override
        public void onImageLoadedWithOptions(View view, Bitmap loadedImage, ImageOptions options, boolean hitCache) {
            super.onImageLoadedWithOptions(view, loadedImage, options, hitCache);
            if(null != view) {
                view.setTag(loadedImage);
            }
        }
    };

    /**
     * Shared by all image views; a tap is ignored while the tag holds no bitmap, as when neither
     * cache had the image and loading has not finished.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                Object tag = v.getTag();
                if (null != tag && tag instanceof Bitmap) {
                    listener.onImageClick((Bitmap) tag);
                }
            }
        }
    };

    public FeedbackMsgAdapter(Context context, List<ChatItem> items, OnBitmapClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.imageLoader = ImageLoader.getInstance(context);
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        ChatItem chatItem = items.get(position);
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.feedback_msg_item, null);
            holder = new ViewHolder();
            holder.bubble = (LinearLayout) itemView.findViewById(R.id.msg_container_bubble);
            holder.text = (TextView) itemView.findViewById(R.id.fb_msg_item);
            holder.img1 = (ImageView) itemView.findViewById(R.id.fb_msg_item_img1);
            holder.img2 = (ImageView) itemView.findViewById(R.id.fb_msg_item_img2);
            holder.img3 = (ImageView) itemView.findViewById(R.id.fb_msg_item_img3);
            holder.img1Layout = itemView.findViewById(R.id.fb_msg_item_img1_layout);
            holder.img2Layout = itemView.findViewById(R.id.fb_msg_item_img2_layout);
            holder.img3Layout = itemView.findViewById(R.id.fb_msg_item_img3_layout);
            // Keeping the holder in the row's tag lets recycled rows skip the findViewById
            // lookups.
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        if (null != holder) {
            // The cast requires the bubble's parent in feedback_msg_item to be a FrameLayout; any
            // other parent type throws ClassCastException here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.bubble.getLayoutParams();
            // Type 0 gets the right-aligned bubble and its background; every other value gets the
            // left one.
            if (chatItem.type == 0) {
                lp.gravity = Gravity.RIGHT;
                holder.bubble.setBackgroundResource(R.drawable.chat_bubble_right);
            } else {
                lp.gravity = Gravity.LEFT;
                holder.bubble.setBackgroundResource(R.drawable.chat_bubble_left);
            }
            // Passing the params back makes the bubble lay out again with the new gravity.
            holder.bubble.setLayoutParams(lp);
            if (null != holder.text) {
                // Null or empty text hides the TextView, so a message with only images shows no
                // blank line.
                if (TextUtils.isEmpty(chatItem.text)) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText(chatItem.text);
                }
            }

            // Image处理
            if (null != chatItem && null != holder) {
                // With no images all three slots are hidden in the else branch; a recycled row
                // could otherwise still show the previous item's pictures.
                if (chatItem.images != null && !chatItem.images.isEmpty()) {
                    ImageView imageView;
                    View img_layout;
                    // Image i goes to slot i, so two images show slots 0 and 1 and hide slot 2;
                    // images past the third are never shown.
                    for (int i = 0; i < 3; i ++) {
                        imageView = null;
                        img_layout = null;
                        switch (i) {
                            case 0:
                                imageView = holder.img1;
                                img_layout = holder.img1Layout;
                                break;
                            case 1:
                                imageView = holder.img2;
                                img_layout = holder.img2Layout;
                                break;
                            case 2:
                                imageView = holder.img3;
                                img_layout = holder.img3Layout;
                                break;
                            default:
                                break;
                        }
                        if (null != imageView && null != img_layout && null != imageLoader) {
                            if (i < chatItem.images.size()) {
                                img_layout.setVisibility(View.VISIBLE);
                                String image_name = chatItem.images.get(i);
                                // 先从内存缓存取, 取不到再从磁盘缓存取
                                Bitmap cached = null;
                                if (null != imageLoader.memoryCache) {
                                    cached = imageLoader.memoryCache.get(image_name);
                                }
                                if (cached == null && null != imageLoader.diskCache) {
                                    cached = imageLoader.diskCache.get(image_name, null);
                                }
                                // 显示图片
                                imageView.setTag(cached);
                                imageLoader.loadImage(imageView, image_name, imageLoadCallback);
                            } else {
                                img_layout.setVisibility(View.GONE);
                            }
                            imageView.setOnClickListener(itemClickListener);
                        }
                    }
                } else {
                    if (null != holder.img1Layout) {
                        holder.img1Layout.setVisibility(View.GONE);
                    }
                    if (null != holder.img2Layout) {
                        holder.img2Layout.setVisibility(View.GONE);
                    }
                    if (null != holder.img3Layout) {
                        holder.img3Layout.setVisibility(View.GONE);
                    }
                }
            }
        }

        return itemView;
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    private static final class ViewHolder {
        LinearLayout bubble;
        TextView text;
        ImageView img1, img2, img3;
        View img1Layout, img2Layout, img3Layout;
    }

    public static interface OnBitmapClickListener {
        void onImageClick(Bitmap loadedImage);
    }
}
