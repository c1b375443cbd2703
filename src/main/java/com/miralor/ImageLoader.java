/*
 * Abstract image loading: the overloads fetch a URL into a bitmap callback, load it without a
 * callback, or bind it into an ImageView, each optionally at a target width and height; clear
 * takes a Context.
 */
package com.miralor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void load(Context context, String url, ImageCallback callback);

    public abstract void load(Context context, String url, ImageCallback callback, int width, int height);

    public abstract void load(Context context, String url);

    public abstract void load(Context context, String url, int width, int height);

    public abstract void loadTo(Context context, String url, ImageView imageView);

    public abstract void loadTo(Context context, String url, ImageView imageView, int width, int height);

    public abstract void clear(Context context);


    /**
     * Receives either the decoded Bitmap or an error message.
     */
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String error);
    }
}
