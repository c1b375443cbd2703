/*
 * Image view that draws its bitmap with rounded corners, either all four or the pair on one side,
 * as set by the borderRadius and angleChoice attributes. The constructors create the paint and
 * then read the attributes. onDraw builds a rounded copy of the current BitmapDrawable's bitmap on
 * first draw or when the drawable object changes, caches it with the drawable it came from, and
 * draws the copy stretched over the whole view. Any other drawable type bypasses this and is drawn
 * by ImageView as usual.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.lormetor.notify.clean.R;

public class RoundRectImageView extends ImageView {

    private Paint mPaint;
    private float mBorderRadius = 0.0F;
    private int mAngleChoice = 0;

    private Bitmap mRoundedBitmap;
    private Drawable mLastDrawable;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        readAttributes(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // angleChoice 0 rounds all four corners; 1 to 4 select a side, following the switch in
        // getRoundedPartlyShape, and both values are read once here and never changed afterwards.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);

        if (array != null) {
            mBorderRadius = array.getDimension(R.styleable.RoundRectImageView_borderRadius, 0);
            mAngleChoice = array.getInt(R.styleable.RoundRectImageView_angleChoice, 0);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable instanceof BitmapDrawable) {
            // The copy is rebuilt only when no copy exists yet or a different drawable object is
            // set; a drawable whose bitmap changes in place keeps the old cached copy.
            if (mRoundedBitmap == null || (mLastDrawable != null && mLastDrawable != drawable)) {
                mLastDrawable = drawable;

                // Only a BitmapDrawable reaches here; other drawable types are drawn by the
                // superclass.
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();

                // The cast truncates the radius, so 8.7 px becomes 8.
                if (this.mAngleChoice == 0) {
                    // mBorderRadius is read as a dimension, so it is already in pixels.
                    int dpRadius = (int) mBorderRadius;
                    mRoundedBitmap = getRoundedAllShape(bitmap, dpRadius);
                } else {
                    int dpRadius = (int) mBorderRadius;
                    mRoundedBitmap = getRoundedPartlyShape(bitmap, dpRadius, mAngleChoice);
                }
            }

            if (mRoundedBitmap != null && !mRoundedBitmap.isRecycled()) {
                Rect src = new Rect(0, 0, mRoundedBitmap.getWidth(), mRoundedBitmap.getHeight());
                // The destination is the full view size, so scaleType and padding are ignored: a
                // 100x100 copy in a 200x150 view is stretched, and a 10 px corner becomes about 20
                // px wide and 15 px high.
                Rect dst = new Rect(0, 0, getWidth(), getHeight());

                // reset clears the anti-alias flag set in initPaint, so the copy is drawn with
                // default paint settings.
                mPaint.reset();
                canvas.drawBitmap(mRoundedBitmap, src, dst, mPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap getRoundedAllShape(Bitmap bitmap, int dpRadius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this mask matters; the red never appears in the output because of the
        // SRC_IN step below.
        final int color = Color.parseColor("#FF0000");
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);

        RectF rectF = new RectF(0F, 0F, width, height);
        // The mask covers the bitmap's own size, so the output has exactly the source bitmap's
        // dimensions.
        canvas.drawRoundRect(rectF, dpRadius, dpRadius, paint);

        final Paint bitmapPaint = new Paint();
        // SRC_IN keeps the bitmap's pixels only where the mask already has alpha, which cuts the
        // bitmap to the mask shape and leaves the corners transparent.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        canvas.drawBitmap(bitmap, 0F, 0F, bitmapPaint);

        return output;
    }

    private Bitmap getRoundedPartlyShape(Bitmap bitmap, int dpRadius, int angleChoice) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Path path = new Path();
        final int color = Color.parseColor("#FF0000");
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);

        // Each rounded corner is a quadratic curve with the corner point as its control, not a
        // circular arc. Drawing fills the path, which implicitly closes it back to its start. Any
        // angleChoice outside 1 to 4 leaves the path empty, so SRC_IN then produces a fully
        // transparent bitmap.
        switch (angleChoice) {
            // Rounds the top-left and top-right corners; the bottom corners stay square.
            case 1:
                path.moveTo(dpRadius, 0);
                path.lineTo(width - dpRadius, 0);
                path.quadTo(width, 0, width, dpRadius);
                path.lineTo(width, height);
                path.lineTo(0, height);
                path.lineTo(0, dpRadius);
                path.quadTo(0, 0, dpRadius, 0);
                break;

            // Rounds the bottom-right and bottom-left corners; the top corners stay square.
            case 2:
                path.moveTo(dpRadius, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height - dpRadius);
                path.quadTo(width, height, width - dpRadius, height);
                path.lineTo(dpRadius, height);
                path.quadTo(0, height, 0, height - dpRadius);
                path.lineTo(0, 0);
                break;

            // Rounds the top-right and bottom-right corners, the right side.
            case 3:
                path.moveTo(dpRadius, 0);
                path.lineTo(width - dpRadius, 0);
                path.quadTo(width, 0, width, dpRadius);
                path.lineTo(width, height - dpRadius);
                path.quadTo(width, height, width - dpRadius, height);
                path.lineTo(0, height);
                path.lineTo(0, 0);
                break;

            // Rounds the bottom-left and top-left corners, the left side.
            case 4:
                path.moveTo(dpRadius, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height);
                path.lineTo(dpRadius, height);
                path.quadTo(0, height, 0, height - dpRadius);
                path.lineTo(0, dpRadius);
                path.quadTo(0, 0, dpRadius, 0);
                break;
        }

        // Fills the path as the mask that the bitmap is cut to below.
        canvas.drawPath(path, paint);
        final Paint bitmapPaint = new Paint();
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        canvas.drawBitmap(bitmap, 0F, 0F, bitmapPaint);

        return output;
    }
}
