/*
 * Draws a field of small diamond-shaped stars in two layers of different opacity. Stars are placed
 * at random positions once, on the first draw after the view has a non-zero size, using whatever
 * star count was set by then; later draws reuse the same positions.
 */
package com.renrenor.tools.booster.ui.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.commonlib.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarView extends View {
    /**
     * One layer per entry, drawn in order; each value sets that layer's colour alpha in drawStars.
     */
    private static final float[] layerAlphas = new float[] {0.3f, 0.7f};

    private final Random random = new Random();
    private final Paint paint;
    private final Path path;
    private List<List<StarPoint>> starLayers;

    private int viewWidth;
    private int viewHeight;
    private int starSize;
    private int starCount = 30;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        path = new Path();

        starSize = StatusBarUtils.dpToPx(context, 5f);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth != 0 && viewHeight != 0) {
            if (starLayers == null) {
                starLayers = new ArrayList<List<StarPoint>>();
                createStars();
            }

            for (int i = 0; i < layerAlphas.length; i++) {
                drawStars(canvas, path, paint, starLayers.get(i), layerAlphas[i]);
            }
        } else {
            // On a zero-size draw the size is read and a redraw requested, so the stars are
            // created on a later pass once layout has given the view a size.
            viewWidth = getWidth();
            viewHeight = getHeight();
            invalidate();
        }
    }

    private void createStars() {
        for (int i = 0; i < layerAlphas.length; i++) {
            List<StarPoint> list = new ArrayList<StarPoint>();
            // Each layer gets starCount divided by the layer count, using integer division: the
            // default 30 gives 15 per layer, and 9 gives 4.
            for (int j = 0; j < starCount/layerAlphas.length; j++) {
                list.add(new StarPoint(random.nextInt(viewWidth), random.nextInt(viewHeight), starSize));
            }
            starLayers.add(list);
        }
    }

    public void setStarCount(int count) {
        starCount = count;
    }

    private static void drawStars(Canvas canvas, Path path, Paint paint, List<StarPoint> list, float alpha) {
        path.reset();
        for (StarPoint star : list) {
            // Each star is a diamond inside a size-by-size box at (x, y), through top-centre,
            // left-middle, bottom-centre and right-middle; filling closes the shape.
            path.moveTo(star.x + star.size / 2, star.y);
            path.lineTo(star.x, star.y + star.size / 2);
            path.lineTo(star.x + star.size / 2, star.y + star.size);
            path.lineTo(star.x + star.size, star.y + star.size / 2);
        }

        // The alpha is scaled to one hex digit and doubled to form the colour's alpha byte: 0.3
        // gives 4 and #44ffffff, and 0.7 gives 10 and #aaffffff, both translucent white.
        String hex = Integer.toHexString((int) (15.0f * alpha));
        paint.setColor(Color.parseColor("#" + hex + hex + "ffffff"));
        canvas.drawPath(path, paint);
    }

    private static final class StarPoint {
        
        public int x;
        public int y;
        
        public int size;
        
        public StarPoint(int x, int y, int size) {
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }
}
