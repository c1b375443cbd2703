/*
 * Decorative view that draws five copies of one star bitmap near its top-right corner. The four
 * static arrays are indexed together per star: offset from the top padding, offset from the right
 * edge, alpha and size, with distances in dp. onDraw builds the Star positions once, decodes the
 * bitmap on demand, then scales and paints each star. onDetachedFromWindow recycles the bitmap,
 * which the next draw decodes again.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;

/**
 * 清理加速那一层的 "星空" 背景
 */
public class StarrySkyView extends View {

    /**
     * Index i of each of the four arrays describes star i, so all of them must keep at least count
     * entries.
     */
    private static final int[] topOffsets = new int[] { 0, 12, 30, 30, 54 };
    private static final int[] rightOffsets = new int[] { 72, 10, 112, 38, 80 };
    private static final float[] alphas = new float[] { 0.5f, 0.5f, 0.3f, 0.7f, 0.3f };
    private static final int[] sizes = new int[] { 8, 8, 6, 10, 6 };

    private Star[] stars = null;
    private Bitmap starBitmap = null;
    private BitmapDrawable starDrawable = null;
    private Paint paint = null;
    @SuppressWarnings("unused")
    private ColorFilter colorFilter = null;

    public StarrySkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarrySkyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int top = getPaddingTop();
        int right = getWidth();
        @SuppressWarnings("unused")
        int bottom = getHeight();

        // 先把 stars 全部初始化好
        if (stars == null) {
            Context context = getContext();
            final int count = 5;
            // Positions are converted to pixels once, using the width at the first draw; a later
            // size change does not move them.
            stars = new Star[count];

            for (int i = 0; i < count; i ++) {
                int starTop = ViewUtils.dpToPx(context, topOffsets[i]);
                // star.right is the x of the bitmap's left edge, e.g. a width of 1080 px at
                // density 3 gives 1080 - 216 = 864 for the first star.
                int starRight = right - ViewUtils.dpToPx(context, rightOffsets[i]);

                Star star = new Star();
                star.top = starTop;
                star.right = starRight;
                star.size = ViewUtils.dpToPx(context, sizes[i]);
                star.alpha = alphas[i];

                stars[i] = star;
            }
        }

        // Decoded again after onDetachedFromWindow has recycled it, so a re-attached view still
        // draws.
        if (starBitmap == null || starBitmap.isRecycled()) {
            starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_img_bling_star);
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        for (int i = 0; i < stars.length; i ++) {
            Star star = stars[i];
            // Scale that makes the bitmap width equal star.size, e.g. a 16 px star and a 32 px
            // bitmap give 0.5; the + 0.0f forces float division.
            float scale = star.size / (starBitmap.getWidth() + 0.0f);
            // An alpha of 0.5 becomes (int) 127.5 = 127.
            paint.setAlpha((int)(star.alpha * 255));
            // save and restore keep each star's translate and scale from stacking onto the next
            // one.
            canvas.save();
            int starTop = top + star.top;
            canvas.translate(star.right, starTop);
            canvas.scale(scale, scale);
            canvas.drawBitmap(starBitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap memory when the view leaves the window; the isRecycled check avoids
        // recycling it twice.
        if (starBitmap != null && !starBitmap.isRecycled()) {
            starBitmap.recycle();
        }
    }

    /**
     * Pixel position, pixel size and alpha of one star, filled once in onDraw.
     */
    static final class Star {
        int top;
        int right;
        int size;
        float alpha;
    }
}
