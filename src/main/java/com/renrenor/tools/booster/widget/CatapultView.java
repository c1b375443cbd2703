/*
 * Builds a slingshot screen from the inflated catapult layout: up to five app icons in a bubble
 * group, a rope view the user bends by dragging, a bubble explosion, a tips bubble and a cycling
 * zzz indicator. Two looping effects share one Handler. Message 1 replays a rope bounce until
 * stopped is set or its listener is stripped, and message 2 steps zzzStep through the three z
 * views. Rope state passes from startDrawingRope, which sets or zeroes the rope's control point,
 * to isRopeMeasured and isReadyToShoot, which read it, and then to finishDragging and
 * refreshLayout, which return it to straight.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.utils.StatusBarUtils;
import com.android.commonlib.util.ToastHelper;
import com.android.commonlib.util.ViewUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.explose.ExplosionField;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.view.bubble.BubbleGroupHelper;

import java.util.List;

public class CatapultView extends RelativeLayout implements View.OnClickListener {

    /**
     * The four dimensions are read once in initView and only exposed through getters; none of them
     * is applied to a view here.
     */
    private int bubbleTopMargin;
    private int bubbleHeight;
    private int catapultHeight;
    private int bubbleWidth;
    public View bubbleGroup;
    private View floatIcon1;

    private View floatIcon2;

    private View floatIcon3;

    private View floatIcon4;

    private View floatIcon5;

    private View zzzGroup;

    private View zGroup1;

    private View zGroup2;

    private View zGroup3;

    public CatapultRopeView rope;

    private ImageView icon1;

    private ImageView icon2;

    private ImageView icon3;

    private ImageView icon4;

    private ImageView icon5;

    /**
     * Icon source handed to every loadImage call.
     */
    private IconSource loadListener;

    private ImageLoader imageLoader;

    public ExplosionField explosionField;

    /**
     * Bounce animator now running on the rope. It is null once stopAnimations or showShootReady
     * has cancelled it, and each message 1 replaces it with a new one.
     */
    private ObjectAnimator translateAnimator;
    /**
     * Next frame of the zzz cycle, 0 to 3. It is not reset when a cycle restarts, so a new cycle
     * resumes from the frame where the last one stopped.
     */
    private int zzzStep;
    private CatapultCallback callback;

    public View tipsLayout;
    private View guideContainer;
    private ImageView guideClose;
    public Toast toast;
    /**
     * Set by stopAnimations and cleared by showCatapult; while true, the rope bounce no longer
     * re-posts itself.
     */
    public boolean stopped;
    /**
     * Shared visibility switch for the five float icon views and the zzz group; it defaults to
     * false, so both start hidden.
     */
    private boolean iconsVisible;

    public CatapultView(Context context) {
        super(context);
        initView(context);
    }

    public CatapultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CatapultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Reads the four dimensions before inflating, then looks up each child by id.
     * setIconHideViewVisible and setZzzLayoutVisible use these views without null checks, so
     * layout_catapult has to provide every id used here.
     */
    private void initView(Context context) {
        bubbleHeight = (int) context.getResources().getDimension(R.dimen.float_height_bubble_layout);
        bubbleWidth = (int) context.getResources().getDimension(R.dimen.float_width_bubble_layout);
        catapultHeight = (int) context.getResources().getDimension(R.dimen.float_height_catapult_layout);
        bubbleTopMargin = (int) (context.getResources().getDimension(R.dimen.float_height_bubble_layout_top_margin));

        this.inflate(context, R.layout.layout_catapult, this);
        bubbleGroup = this.findViewById(R.id.layout_catapult_icon_group_parent);

        floatIcon1 = this.findViewById(R.id.layout_catapult_up_layout_img1_float);
        floatIcon2 = this.findViewById(R.id.layout_catapult_up_layout_img2_float);
        floatIcon3 = this.findViewById(R.id.layout_catapult_up_layout_img3_float);
        floatIcon4 = this.findViewById(R.id.layout_catapult_up_layout_img4_float);
        floatIcon5 = this.findViewById(R.id.layout_catapult_up_layout_img5_float);

        zzzGroup = this.findViewById(R.id.layout_catapult_icon_group_zzz);
        zGroup1 = this.findViewById(R.id.layout_catapult_icon_group_z1);
        zGroup2 = this.findViewById(R.id.layout_catapult_icon_group_z2);
        zGroup3 = this.findViewById(R.id.layout_catapult_icon_group_z3);

        rope = (CatapultRopeView) this.findViewById(R.id.layout_catapult_rope);

        icon1 = (ImageView) this.findViewById(R.id.layout_catapult_up_layout_img1);
        icon2 = (ImageView) this.findViewById(R.id.layout_catapult_up_layout_img2);
        icon3 = (ImageView) this.findViewById(R.id.layout_catapult_up_layout_img3);
        icon4 = (ImageView) this.findViewById(R.id.layout_catapult_up_layout_img4);
        icon5 = (ImageView) this.findViewById(R.id.layout_catapult_up_layout_img5);

        tipsLayout = findViewById(R.id.layout_catapult_tips_layout);
        guideContainer = findViewById(R.id.catapult_close_float_bubble_guide_container);
        guideClose = (ImageView) findViewById(R.id.catapult_close_float_bubble_guide_close);
        guideContainer.setOnClickListener(this);
        guideClose.setOnClickListener(this);
        
        // Moves the close button down by the status bar height, on top of its layout margin.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideClose.getLayoutParams();
        lp.topMargin += StatusBarUtils.getStatusBarHeight(context);
        guideClose.setLayoutParams(lp);
        explosionField = ExplosionField.attach(getContext(), this);
        // Applies the default false, which hides the five float icons until
        // setIconHideViewVisible(true) is called.
        setIconHideViewVisible(iconsVisible);
        imageLoader = ImageLoader.getInstance(context);
        loadListener = new PackageIconSource();
    }

    /**
     * Hides the tips and drops the guide's background and close image; onVisibilityChanged
     * restores them only while the tips are visible.
     */
    public final void hideGuide() {
        if (tipsLayout != null) {
            tipsLayout.setVisibility(GONE);
        }

        ViewUtils.clearBackground(guideContainer);
        ViewUtils.clearImage(guideClose);
    }

    public int getBubbleTopMargin() {
        return bubbleTopMargin;
    }

    public int getBubbleHeight() {
        return bubbleHeight;
    }

    public int getBubbleWidth() {
        return bubbleWidth;
    }

    public int getCatapultHeight() {
        return catapultHeight;
    }

    /**
     * Fills icon1 to icon5 in list order and ignores anything past the fifth URL. With 7 URLs,
     * entries 0 to 4 load and 5 and 6 are skipped. With 2 URLs only icon1 and icon2 change, and
     * icon3 to icon5 keep whatever they showed. A null or empty list changes nothing.
     */
    public void setImg(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (int i = 0; i < urls.size() && i <= 4; i++) {
                String url = urls.get(i);
                switch (i) {
                    case 0:
                        loadImage(icon1, url);
                        break;
                    case 1:
                        loadImage(icon2, url);
                        break;
                    case 2:
                        loadImage(icon3, url);
                        break;
                    case 3:
                        loadImage(icon4, url);
                        break;
                    case 4:
                        loadImage(icon5, url);
                        break;
                    default:
                }
            }
        }
    }

    private void loadImage(ImageView imageView, String url) {
        imageLoader.loadImage(imageView, url, loadListener);
    }

    public void setCatapultViewCallback(CatapultCallback callback) {
        this.callback = callback;
    }

    public final void clearBubbleGroup() {
        if (bubbleGroup != null) {
            BubbleGroupHelper.clear(bubbleGroup);
        }
    }

    public void setExplosionFieldCallback(ExplosionField.ExplosionEndListener callback) {
        if (explosionField != null) {
            explosionField.setExplosionFieldCallback(callback);
        }
    }

    /**
     * A zero in either control coordinate counts as not measured, which is how startDrawingRope
     * and refreshLayout mark a straight rope.
     */
    public final boolean isRopeMeasured() {
        if (rope != null) {
            return (rope.ctrlX != 0) && (rope.ctrlY != 0);
        }

        return false;
    }

    /**
     * Both shoot-rate getters forward to the rope and fall back to 1 when it is null.
     */
    public float getShootRateY() {
        if (rope != null) {
            return rope.getShootRateY();
        }

        return 1.0F;
    }

    public float getShootRateX() {
        if (rope != null) {
            return rope.getShootRateX();
        }

        return 1.0F;
    }

    public View getBubbleGroup() {
        return bubbleGroup;
    }

    /**
     * Stops the bounce first so no message 1 reposts during the 500 ms fade. At the end the view
     * is set GONE and the guide is cleared. Only onAnimationEnd is forwarded to the caller's
     * listener, which may be null.
     */
    public final void fadeOut(final Animator.AnimatorListener listener) {
        stopAnimations();

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f).setDuration(500);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CatapultView.this.setVisibility(View.GONE);
                hideGuide();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        fadeAnim.start();
    }

    /**
     * Sets stopped before cancelling, because cancel also delivers onAnimationEnd to the bounce
     * listener, which would otherwise post message 1 again. The rope goes back to translation 0
     * because a cancelled bounce can stop mid-dip. The zzz message 2 is left running.
     */
    public final void stopAnimations() {
        stopped = true;
        handler.removeMessages(1);

        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }

        if (rope != null) {
            ViewCompat.setTranslationY(rope, 0f);
        }
    }

    /**
     * Shows the catapult with its bubble group and starts the rope bounce; resume keeps the tips
     * hidden because a round is already under way.
     */
    public final void showCatapult(boolean resume) {
        // Clears stopped so the bounce listener keeps reposting, and drops any pending message 1
        // before sending a new one so a queued bounce is not doubled.
        stopped = false;
        handler.removeMessages(1);
        // Resets alpha because fadeOut leaves the view at 0.
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        showBubbleGroup();
        if (tipsLayout != null) {
            tipsLayout.setVisibility(resume ? GONE : VISIBLE);
        }
        handler.sendEmptyMessage(1);
    }

    public final void showBubbleGroup() {
        if (bubbleGroup != null) {
            bubbleGroup.setAlpha(1f);
            bubbleGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bends the rope towards the bird: rawX is the bird's centre, distance its lower edge and
     * margin half its height, all in screen pixels. Above the rope it stays straight.
     */
    public final void startDrawingRope(int rawX, int distance, int margin) {
        if (rope == null) {
            return;
        }
        // The rope's line is its screen top plus ropeMargin. Example: a rope top of 1200 and
        // ropeMargin 40 give 1240. A bird with lower edge 1300 and margin 50 has its top at 1250,
        // below the line, so the control point becomes (rawX, 1300 + status bar height) and the
        // shoot point (rawX, 1300). With a lower edge of 1280 the top is 1230, the rope is zeroed
        // and isRopeMeasured turns false.
        int[] location = new int[2];
        rope.getLocationOnScreen(location);
        int ropeLine = location[1] + rope.ropeMargin;
        if (distance - margin > ropeLine) {
            rope.ctrlX = rawX;
            rope.ctrlY = distance + rope.getStatusBarHeight();
            rope.shootX = rawX;
            rope.shootY = distance;
        } else {
            rope.ctrlX = 0;
            rope.ctrlY = 0;
        }
        rope.invalidate();
    }

    /**
     * Armed once the rope is bent by the bird.
     */
    public final boolean isReadyToShoot() {
        return isRopeMeasured();
    }

    /**
     * The rope is held by the bird: it stops bouncing and the tips go away.
     */
    public final void showShootReady() {
        // Removes the listeners before cancelling: cancel delivers onAnimationEnd, and since
        // stopped is still false here the listener would post message 1 and restart the bounce.
        // Unlike stopAnimations, this leaves the rope's translationY where the cancel caught it.
        handler.removeMessages(1);
        if (translateAnimator != null) {
            translateAnimator.removeAllListeners();
            translateAnimator.cancel();
            translateAnimator = null;
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(GONE);
        }
    }

    /**
     * Lets the rope spring back to straight from where the bird released it.
     */
    public final void finishDragging() {
        // Does nothing unless startDrawingRope left a bent rope. Two 200 ms animators run side by
        // side, taking ctrlX to half the rope's width and ctrlY to the rope's screen top plus the
        // status bar height. Each value goes to a listener holding the rope. The reset listener
        // sits on the Y animator only, which ends with the X animator because both have the same
        // duration.
        if (rope == null || !isRopeMeasured()) {
            return;
        }
        int[] location = new int[2];
        rope.getLocationOnScreen(location);
        ValueAnimator ctrlXAnimator = ValueAnimator.ofInt(rope.ctrlX, rope.getWidth() / 2);
        ctrlXAnimator.addUpdateListener(new CtrlXAnimatorListener(rope, false));
        ValueAnimator ctrlYAnimator = ValueAnimator.ofInt(rope.ctrlY, location[1] + rope.getStatusBarHeight());
        ctrlYAnimator.addUpdateListener(new CtrlYAnimatorListener(rope, false));
        ctrlYAnimator.addListener(new RopeResetListener(rope));
        ctrlXAnimator.setDuration(200);
        ctrlYAnimator.setDuration(200);
        ctrlXAnimator.start();
        ctrlYAnimator.start();
    }

    /**
     * Lays the views out again after a rotation or before a new drag; the rope starts straight.
     */
    public final void refreshLayout() {
        // Zeroing the control point makes isReadyToShoot false until the next startDrawingRope
        // bends the rope.
        if (rope != null) {
            rope.ctrlX = 0;
            rope.ctrlY = 0;
            rope.invalidate();
        }
        requestLayout();
    }

    public final void explodeBubble() {
        if (explosionField != null && bubbleGroup != null) {
            explosionField.explode(bubbleGroup);
        }
    }

    public final void cancelExplosion() {
        if (explosionField != null) {
            explosionField.cancel();
        }
    }

    /**
     * Shows the result of a boost round as a toast.
     */
    public final void resultCleanFinished(Spanned message) {
        // Cancels the previous toast so a new result replaces it instead of queueing behind it.
        // The new toast is built on the application context and kept in toast so release can
        // cancel it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_LONG);
        ToastHelper.showSafely(toast);
    }

    /**
     * Called when the views leave the window: stops every cycle and explosion.
     */
    public final void release() {
        // stopAnimations leaves message 2 queued, so removeCallbacksAndMessages(null) is what also
        // ends the zzz cycle and anything else pending on the handler.
        stopAnimations();
        handler.removeCallbacksAndMessages(null);
        cancelExplosion();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Stores the flag so setZzzLayoutVisible can reuse it for the zzz group.
     */
    public void setIconHideViewVisible(boolean visible) {
        iconsVisible = visible;
        int visibility = iconsVisible ? View.VISIBLE : View.GONE;
        floatIcon1.setVisibility(visibility);
        floatIcon2.setVisibility(visibility);
        floatIcon3.setVisibility(visibility);
        floatIcon4.setVisibility(visibility);
        floatIcon5.setVisibility(visibility);
    }

    /**
     * The group's visibility follows iconsVisible, not loading; loading only decides whether the z
     * cycle runs. Removing message 2 first keeps a second call from starting a parallel cycle.
     * With loading true, z1 shows at once and the handler continues from the current zzzStep. With
     * false, all three z views go invisible and the cycle stops.
     */
    public void setZzzLayoutVisible(boolean loading) {
        int visibility = iconsVisible ? View.VISIBLE : View.GONE;
        zzzGroup.setVisibility(visibility);
        handler.removeMessages(2);
        if (loading) {
            zGroup1.setVisibility(View.VISIBLE);
            zGroup2.setVisibility(View.INVISIBLE);
            zGroup3.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessage(2);
        } else {
            zGroup1.setVisibility(View.INVISIBLE);
            zGroup2.setVisibility(View.INVISIBLE);
            zGroup3.setVisibility(View.INVISIBLE);
        }
    }

    // ==============================================================================
    // Override Methods
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of BACK reaches the callback. The event still goes to super, so the
        // returned result is unchanged.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (callback != null) {
                        callback.onBackPressed();
                    }
                    break;
                default: break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // ==============================================================================
    // Implements OnClickListener Methods

    @Override
    public void onClick(View view) {
        // Both guide views trigger the same steps: a stats report, the boolean true stored under
        // the shared-preferences key, and the settings screen opened.
        switch (view.getId()) {
            case R.id.catapult_close_float_bubble_guide_container:
            case R.id.catapult_close_float_bubble_guide_close: {
                StatsManager.report(getContext(), 10170);
                SharedPrefsUtils.putBoolean(getContext(), "sp_key_show_boost_float_splash", true);
                SettingActivity.start(getContext());
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown checks this view and every ancestor, so hiding a parent also drops the icon
        // images, float backgrounds and guide drawables. When the view is shown again only the
        // backgrounds return. Icon images come back only through a new setImg call, and guide
        // drawables only while the tips layout is visible.
        if (!isShown()) {
            ViewUtils.clearImage(icon1);
            ViewUtils.clearImage(icon2);
            ViewUtils.clearImage(icon3);
            ViewUtils.clearImage(icon4);
            ViewUtils.clearImage(icon5);

            ViewUtils.clearBackground(floatIcon1);
            ViewUtils.clearBackground(floatIcon2);
            ViewUtils.clearBackground(floatIcon3);
            ViewUtils.clearBackground(floatIcon4);
            ViewUtils.clearBackground(floatIcon5);

            ViewUtils.clearBackground(guideContainer);
            ViewUtils.clearImage(guideClose);
        } else {
            ViewUtils.setBackgroundRes(floatIcon1, R.drawable.shape_oval_white);
            ViewUtils.setBackgroundRes(floatIcon2, R.drawable.shape_oval_white);
            ViewUtils.setBackgroundRes(floatIcon3, R.drawable.shape_oval_white);
            ViewUtils.setBackgroundRes(floatIcon4, R.drawable.shape_oval_white);
            ViewUtils.setBackgroundRes(floatIcon5, R.drawable.shape_oval_white);
            if (tipsLayout.getVisibility() == VISIBLE) {
                ViewUtils.setBackgroundRes(guideContainer, R.drawable.chat_bubble_right);
                if (guideClose != null) {
                    guideClose.setImageResource(R.drawable.catapult_guide_close_btn);
                }
            }
        }
    }

    // ==============================================================================
    // Public Interface Definitions
    public interface CatapultCallback {
        /**
         * Called on each release of the BACK key dispatched through this view.
         */
        void onBackPressed();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this view. Message 1 runs one rope bounce and message 2 one zzz frame; both repost
     * themselves.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Two 50 px dips of translationY within 1000 ms. When one bounce ends the next
                    // starts 1500 ms later, so a bounce begins every 2500 ms until stopped is set.
                    translateAnimator = ObjectAnimator.ofFloat(rope, "translationY", 0, 50f, 0, 50f, 0).setDuration(1000);
                    translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 先加速在减速
                    translateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!stopped) {
                                handler.sendEmptyMessageDelayed(1, 1500);
                            }
                        }
                    });
                    translateAnimator.start();
                    break;
                }
                case 2:
                    // Step 0 hides all z views, and steps 1 to 3 show one, two and three of them.
                    // The step wraps from 3 to 0, so a full cycle takes four messages, 2000 ms.
                    switch (zzzStep) {
                        case 0:
                            zGroup1.setVisibility(View.INVISIBLE);
                            zGroup2.setVisibility(View.INVISIBLE);
                            zGroup3.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            zGroup1.setVisibility(View.VISIBLE);
                            zGroup2.setVisibility(View.INVISIBLE);
                            zGroup3.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            zGroup1.setVisibility(View.VISIBLE);
                            zGroup2.setVisibility(View.VISIBLE);
                            zGroup3.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            zGroup1.setVisibility(View.VISIBLE);
                            zGroup2.setVisibility(View.VISIBLE);
                            zGroup3.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    if (zzzStep >= 3) {
                        zzzStep = 0;
                    } else {
                        zzzStep += 1;
                    }

                    // Reposts without a condition; only removing message 2 ends the cycle.
                    handler.sendEmptyMessageDelayed(2, 500);
                    break;
                default:
                    break;
            }
        }
    };
}
