/*
 * Flips a view in 3D by rotating it about the horizontal X axis through a pivot point while moving
 * it along the camera's Z axis. The constructor fixes the angles, the pivot and the direction.
 * initialize creates the Camera that applyTransformation uses, so initialize must run before the
 * first frame.
 */
package com.ui.widget.accessories;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View flip animation
 */

public final class FlipAnimation extends Animation
{
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;

    /**
     * Construction of flip animation
     */
    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, boolean reverse)
    {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // Z travel in camera units, the same for every instance.
        depth = 400.0f;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // The angle is linear in interpolated time: 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float centerX = pivotX;
        float centerY = pivotY;
        Camera cam = camera;
        Matrix m = t.getMatrix();

        // save/restore around the per-frame changes keeps translations and rotations from piling
        // up on the shared Camera across frames.
        cam.save();
        // When reversed, the view recedes from 0 to depth over the run; otherwise it starts at
        // depth and comes forward to 0. At time 0.25 the offset is 100 reversed and 300 otherwise.
        if (reverse)
        {
            cam.translate(0, 0, depth * interpolatedTime);
        }
        else
        {
            cam.translate(0, 0, depth * (1 - interpolatedTime));
        }
        cam.rotateX(degrees);
        cam.getMatrix(m);
        cam.restore();

        // Camera transforms about the origin, so shifting by minus the pivot before and by the
        // pivot after makes the rotation happen about (pivotX, pivotY).
        m.preTranslate(-centerX, -centerY);
        m.postTranslate(centerX, centerY);
    }
}
