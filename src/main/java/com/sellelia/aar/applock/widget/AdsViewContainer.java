/*
 * Lets the user drag an ad card to the right, where it tilts and can settle in a half-hidden tease
 * position, and reports touches, clicks, drags and position changes to a Callback.
 * onInterceptTouchEvent passes every event to onTouchEvent until the gesture leaves the touch
 * slop, then intercepts so children stop receiving it. onTouchEvent moves and rotates the card
 * during a drag and, on release, either reports a click or calls animateTo to snap back to rest or
 * out to tease. dragOffsetX, rotationAngle and childRotation hold the card's current pose and are
 * shared by the touch code, resetPosition and the animators. initParentSize supplies the parent
 * width, after which ContainerLayoutListener computes teaseOffset, used by the drag rotation and
 * onStartTease.
 */
package com.sellelia.aar.applock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.aar.applock.c.AppConfig2;

public class AdsViewContainer extends RelativeLayout {
    static final boolean debug = AppConfig2.debug;
    /**
     * Distance in pixels a finger may travel and still count as a click; comes from
     * ViewConfiguration, or 20 if that lookup throws.
     */
    private int touchSlop;
    private int downRawX;
    private int downRawY;
    private float totalDeltaX;
    private float totalDeltaY;
    private boolean clicking;
    private boolean dragged;
    private boolean resetting;
    private boolean teasing;
    /**
     * Horizontal displacement of the last rightward MOVE; on UP it is added to dragOffsetX and
     * compared with three touch slops to choose tease or rest.
     */
    private int lastDeltaX;
    /**
     * Card translation where the last drag or animation left it; each new drag adds its
     * displacement to this base.
     */
    float dragOffsetX;
    float rotationAngle;
    float childRotation;
    /**
     * Parent width from initParentSize; zero until that is called.
     */
    int containerWidth;
    /**
     * Cleared on every DOWN; set once the gesture stops being a click, or after a click in tease,
     * so the rest of the gesture goes to onTouchEvent instead of the children.
     */
    private boolean intercepting;
    private boolean touchBlocked;
    private float childX;
    private AnimatorSet animatorSet;
    /**
     * X translation of the tease position, 90% of the space right of the card's left edge, filled
     * in after layout by ContainerLayoutListener; the drag rotation is scaled against it.
     */
    float teaseOffset;
    ImageView childView;
    Callback callback;

    public AdsViewContainer(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public AdsViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public AdsViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        try {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            touchSlop = viewConfiguration.getScaledTouchSlop();
        } catch (Throwable e) {
            if (debug) {
                Log.e("AdsViewContainer", "ViewConfiguration Error: " + e.toString());
            }
            touchSlop = 20;
        }
        if (debug) {
            Log.d("AdsViewContainer", "mTouchSlop: " + touchSlop);
        }
    }

    /**
     * 设置随拖动一起旋转的子 View
     *
     * @param customContainer 子 View，需为 ImageView
     */
    public void setupChildView(View customContainer) {
        // The cast throws ClassCastException for any view that is not an ImageView.
        this.childView = (ImageView) customContainer;
    }

    /**
     * 设置用户交互回调
     *
     * @param callback 回调接口
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 是否允许交互（点击广告、打开广告）
     *
     * @param enabled 是否允许
     */
    public final void setTouchEnabled(boolean enabled) {
        // Stored inverted because onTouchEvent checks the blocked flag first and returns false, so
        // no gesture is tracked while it is set.
        this.touchBlocked = !enabled;
    }

    /**
     * 当前是否 Tease 状态
     *
     * @param teasing 是否 Tease 状态
     */
    public void setAdsTeasing(boolean teasing) {
        this.teasing = teasing;
    }

    /**
     * Calls onTouchEvent directly while not intercepting so drag tracking runs even when a child
     * consumes the event; once intercepting turns true the framework delivers the rest of the
     * gesture to onTouchEvent itself, and the direct call stops so events are not handled twice.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (debug) {
            Log.d("AdsViewContainer", "onInterceptTouchEvent: "
                    + action + ", "
                    + ((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) == 0));
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Each new gesture starts with the children receiving events again.
            intercepting = false;
            break;
        }

        if (!intercepting) {
            // 未拦截时也由自身跟踪手势
            onTouchEvent(ev);
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            // 不允许交互的时候不处理事件
            return false;
        }

        // Raw screen coordinates are used because the view itself moves and rotates during the
        // drag, which would shift coordinates measured relative to it.
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // 记录下按下的坐标
            downRawX = rawX;
            downRawY = rawY;

            if (callback != null) {
                callback.onTouchDown();
            }

            // 取消 先前的动画
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }

            // 重置标记状态
            dragged = false;
            clicking = true;
            lastDeltaX = 0;
            totalDeltaX = totalDeltaY = 0.f;
            break;
        case MotionEvent.ACTION_MOVE:

            int deltaX = rawX - downRawX;
            int deltaY = rawY - downRawY;

            // Each MOVE keeps the largest absolute displacement from the down point seen so far,
            // so a gesture that once left the slop stops counting as a click even if it returns.
            totalDeltaX = Math.max(totalDeltaX, Math.abs(deltaX));
            totalDeltaY = Math.max(totalDeltaY, Math.abs(deltaY));

            // With touchSlop 20, a move of (15, 5) keeps clicking true, while (25, 0) ends it and
            // the stored maxima keep it false even if the finger later comes back to (5, 0).
            clicking = Math.abs(deltaX) <= touchSlop
                    && Math.abs(deltaY) <= touchSlop
                    && totalDeltaX <= touchSlop
                    && totalDeltaY <= touchSlop;

            if (!clicking) {
                // 非点击事件时拦截后续事件
                intercepting = true;
            }

            // Where the card would sit if it followed the finger from the base left by earlier
            // drags.
            float translationX = dragOffsetX + deltaX;

            updatePivot();

            if (translationX >= 0) {
                // 只处理向右滑动的方向

                resetting = false;
                lastDeltaX = deltaX;
                // The card tilts -25 degrees per teaseOffset of travel; e.g. teaseOffset 540 and
                // translation 270 give -12.5 degrees, so at the tease point it matches the -25
                // that animateTo targets.
                rotationAngle = translationX / teaseOffset * -25;
                dragged = true;

                // 广告容器在移动
                setTranslationX(translationX);
                setRotation(rotationAngle);

                // 越过容器中线后旋转子 View
                childX = getLeft() + getTranslationX();
                float centerX = containerWidth * .5f;
                if (childX > centerX && childView != null) {
                    childRotation = -6 * ((childX - centerX) / centerX);
                    childView.setRotation(childRotation);
                }

                if (callback != null) {
                    callback.onDragMove(translationX, teaseOffset);
                }
            } else {
                // A drag left of rest snaps the card back once per excursion; the resetting flag
                // stops resetPosition, and its onHidden callback, from repeating on every later
                // MOVE. Since dragOffsetX is now zero, moving back right restarts from rest.
                if (!resetting) {
                    resetPosition();
                    teasing = false;
                    resetting = true;
                }
                dragged = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            // A release that is neither a click nor an active rightward drag, such as one that
            // ended left of rest, does nothing more.
            if (!(dragged || clicking)) {
                break;
            }

            if (debug) {
                Log.d("AdsViewContainer", "clicking:" + clicking + " teasing:" + teasing);
            }

            if (clicking) {

                if (teasing) {
                    // Tease 状态下点击表示回到正常位置
                    // 然后再次才能打开广告

                    intercepting = true;
                    // Animating to 0 makes animateTo clear teasing and report the card as showing.
                    animateTo(0, 0, 0);

                    if (debug) {
                        Log.d("AdsViewContainer", "onClickTeaseToShow");
                    }

                    if (callback != null) {
                        callback.onClickTease();
                    }
                } else {
                    // 正常状态的广告才能回调打开广告

                    intercepting = false;

                    if (debug) {
                        Log.d("AdsViewContainer", "on AdClick!");
                    }

                    if (callback != null) {
                        callback.onAdClick(ev);
                    }
                }
                break;
            }

            // The drag's final displacement becomes the new base, so the snap animation starts
            // from where the finger left the card.
            dragOffsetX += lastDeltaX;
            if (containerWidth < 0) {
                break;
            }

            if (debug) {
                Log.d("AdsViewContainer", "onTouchEvent | mMoveX:" + lastDeltaX);
            }

            // Only the last rightward displacement counts: with touchSlop 20, releasing after more
            // than 60 pixels to the right sends the card to tease, anything less snaps it back to
            // rest.
            boolean reachTeasePoint = lastDeltaX > touchSlop * 3;
            if (reachTeasePoint) {
                teasing = true;
                // Same formula ContainerLayoutListener uses for teaseOffset, evaluated with the
                // current left edge.
                animateTo((containerWidth - getLeft()) * .9f, -25, -6);

                if (debug) {
                    Log.d("AdsViewContainer", "onDragShowToTease");
                }

                if (callback != null) {
                    callback.onDragToTease();
                }
            } else {
                teasing = false;
                animateTo(0, 0, 0);
            }
            break;
        }
        return true;
    }

    /**
     * Takes the parent's width and runs afterLayout once the container is laid out and its tease
     * offset is known.
     */
    public final void initParentSize(int parentWidth, Runnable afterLayout) {
        containerWidth = parentWidth;
        // The listener removes itself on the first layout pass, so afterLayout runs once per call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ContainerLayoutListener(this, afterLayout));
    }

    /**
     * Moves the card into the tease position, the same as a drag past the tease point.
     */
    public final void onStartTease() {
        // Depends on teaseOffset, so it only reaches the tease position after the initParentSize
        // callback has run; -25 and -6 match the angles of a drag released past the tease point.
        animateTo(teaseOffset, -25, -6);
    }

    /**
     * Takes the shadow child set with setupChildView out of its parent.
     */
    public final void removeShadowTipView() {
        // Also clears childView, so later drags skip the child rotation and updatePivot does
        // nothing.
        if (childView != null && childView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) childView.getParent()).removeView(childView);
        }
        childView = null;
    }

    /**
     * Same 600 ms that animateTo passes to setDuration; the two values are separate, so changing
     * one leaves the other as is.
     */
    public int getAnimDuration() {
        return 600;
    }

    /**
     * Puts the card back at rest at once, without animation, and zeroes the stored pose so the
     * next drag and animation start from zero; the callback then hears onHidden.
     */
    public final void resetPosition() {
        dragOffsetX = 0;
        rotationAngle = 0;
        childRotation = 0;
        setTranslationX(dragOffsetX);
        setRotation(rotationAngle);

        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        if (childView != null) {
            childView.setRotation(childRotation);
        }

        if (callback != null) {
            callback.onHidden();
        }
    }

    /**
     * Pivots the child on its bottom-left corner so it swings from that corner; recomputed before
     * each drag frame and animation because the height reads zero until the child is laid out.
     */
    final void updatePivot() {
        if (childView != null) {
            childView.setPivotY(childView.getHeight());
            childView.setPivotX(0);
        }
    }

    /**
     * A target translation of exactly 0 means rest (showing) and anything else means tease; the
     * callback hears the new state before motion starts. Each animator starts from the stored
     * pose, and the update listeners write the animated values back, so a touch that cancels the
     * set resumes from the pose reached.
     */
    private void animateTo(float translationX, int translationRotation, int itemTranslation) {
        boolean showing = translationX == 0;

        if (callback != null) {
            callback.onTeaseStateChanged(showing);
        }

        teasing = !showing;

        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(this, TRANSLATION_X,
                dragOffsetX, translationX);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(this, ROTATION,
                rotationAngle, translationRotation);
        ObjectAnimator neonRotation = ObjectAnimator.ofFloat(childView, ROTATION,
                childRotation, itemTranslation);

        updatePivot();

        animatorTranslationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                dragOffsetX = (float) animation.getAnimatedValue();
            }
        });

        animatorRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (float) animation.getAnimatedValue();
            }
        });

        neonRotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                childRotation = (float) animation.getAnimatedValue();
            }
        });

        // A new set is built for each call; the end listener removes itself so listeners do not
        // pile up. onAnimationEnd also runs when a new touch cancels the set, so onHidden or
        // onShown can fire before the target is reached.
        animatorSet = new AnimatorSet();

        // Copied into a final local so the end listener, which runs later, reports the target
        // chosen by this call.
        final boolean restAtEnd = showing;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                if (callback != null) {
                    if (restAtEnd) {
                        callback.onHidden();
                    } else {
                        callback.onShown();
                    }
                }
            }
        });
        animatorSet.playTogether(animatorTranslationX, animatorRotation, neonRotation);
        // Overshoot carries the card slightly past the target before it settles.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(600L);
        animatorSet.start();
    }

    /**
     * onTeaseStateChanged(true) means the card is heading to rest; onHidden reports rest and
     * onShown the tease position.
     */
    public interface Callback {
        void onDragToTease();

        void onClickTease();

        void onAdClick(MotionEvent touchEvent);

        void onDragMove(float translationX, float teaseOffset);

        void onTouchDown();

        void onTeaseStateChanged(boolean shown);

        void onHidden();

        void onShown();
    }
}
