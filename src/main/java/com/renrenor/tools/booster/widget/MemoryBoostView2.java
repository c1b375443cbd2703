/*
 * Shows a boost animation: a jiggling rocket over a MeteorView starfield, with a planet carrying
 * an app icon flown in for each package reported through showScanItem. Package names pass through
 * the handler. Message 2 queues a name, and message 3 takes one from the queue every 300 ms,
 * spawns and animates its planet, and sends message 1, which rolls the position counter and shows
 * the app label. setDatas must supply the full package list first, because positions, the total
 * and the end of the boost are all looked up in it. When the planet for the list's last entry
 * finishes flying, the rocket launches off screen, and the callback hears that the boost finished
 * about a second later.
 */
package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.cloud.mine.config.CloudProperty;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;
import com.selritec.appinfo.AppLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 另外一套动画.
 */
public class MemoryBoostView2 extends RelativeLayout implements View.OnClickListener, BoostView2
{

    /**
     * Starfield backdrop; every planet is added to it as a child and removed from it once its
     * sparkle ends.
     */
    MeteorView meteorView;

    /**
     * Rocket image; it shakes while the translation animators run and flies off toward the top
     * right when the last planet arrives.
     */
    ImageView rocketView;

    /**
     * Receives onDismiss from the back button and onBoostFinished after the rocket leaves; both
     * calls are skipped while it is null.
     */
    BoostViewCallback callback;

    /**
     * Copy of the full package list from setDatas; while it is still null, message 1 does nothing
     * and planets never shrink after their flight.
     */
    List<String> items;

    /**
     * sizeText and sizeText2 take turns showing the current position, so one can slide out while
     * the other slides in.
     */
    private TextView sizeText, sizeText2, countText, nameText;
    private View sizeMiddleView;

    private ImageView backButton;

    /**
     * Endless 100 ms back-and-forth shake of the rocket by 5 px on each axis; each field is set to
     * null once cancelled, so the shake never resumes.
     */
    private ObjectAnimator translationXAnimator, translationYAnimator;

    private ImageLoader iconLoader;

    private IconSource iconSource;

    /** 下一次更新哪个textview: 0, sizeText; 1, sizeText2 */
    private int activeTextIndex = 0;

    public MemoryBoostView2(Context context)
    {
        super(context);
        init(context);
    }

    public MemoryBoostView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MemoryBoostView2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Random r;

    private int screenWidth;
    private int screenHeight;
    /**
     * Start points of planet flights, each an x, y pair on the right edge or the top edge of the
     * screen.
     */
    private int[][] flyPaths;

    private void init(Context context)
    {
        iconLoader = ImageLoader.getInstance(context);
        iconSource = new PackageIconSource();
        r = new Random();

        // Uses the display size rather than this view's size, so the flight paths are fixed at
        // construction.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        // Example on a 1080 by 1920 screen: the second entry starts at (1080, 960) and the fifth
        // at (540, 0).
        flyPaths = new int[][]{{screenWidth, 0},
                {screenWidth, screenHeight / 2},
                {screenWidth, screenHeight / 3},
                {screenWidth, screenHeight / 4},

                {screenWidth - screenWidth/2, 0},
                {screenWidth - screenWidth/3, 0},
                {screenWidth - screenWidth/4, 0},
                {screenWidth / 3, 0},
                {screenWidth / 4, 0},
        };

        inflate(getContext(), R.layout.boost_window_layout2, this);
        sizeMiddleView = findViewById(R.id.boost_layout2_size_middle);
        sizeText = (TextView) findViewById(R.id.boost_layout2_size);
        sizeText2 = (TextView) findViewById(R.id.boost_layout2_size2);
        countText = (TextView) findViewById(R.id.boost_layout2_size_count);
        nameText = (TextView) findViewById(R.id.boost_layout2_name);

        backButton = (ImageView) findViewById(R.id.boost_layout2_btn_back);
        rocketView = (ImageView) findViewById(R.id.boost_layout2_rocket);
        meteorView = (MeteorView) findViewById(R.id.boost_layout2_meteorview);
        if (backButton != null)
        {
            backButton.setOnClickListener(this);
        }

        // A repeat count of -1 with REVERSE swings between -5 and 5 indefinitely, until
        // cancelAnimators stops it.
        translationXAnimator = ObjectAnimator.ofFloat(rocketView, "translationX", new float[]{-5, 5}).setDuration(100);
        translationXAnimator.setRepeatCount(-1);
        translationXAnimator.setRepeatMode(ValueAnimator.REVERSE);

        translationYAnimator = ObjectAnimator.ofFloat(rocketView, "translationY", new float[]{-5, 5}).setDuration(100);
        translationYAnimator.setRepeatCount(-1);
        translationYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        translationXAnimator.start();
        translationYAnimator.start();

        if (meteorView != null) {
            // Alpha for the starfield from cloud config; the default 1.0, or any value outside the
            // range 0 inclusive to 1 exclusive, leaves the alpha untouched.
            float f = CloudProperty.getFloat(getContext(), "common_prop.prop", "boost_window_alpha", 1.0f);
            if (f >= 0.0f && f < 1.0f) {
                meteorView.setAlpha(f);
            }
        }
    }

    /**
     * Stops the rocket shake permanently; calling it again does nothing more, because both fields
     * are already null.
     */
    final void cancelAnimators()
    {
        if (translationXAnimator != null)
        {
            translationXAnimator.cancel();
            translationXAnimator = null;
        }
        if (translationYAnimator != null)
        {
            translationYAnimator.cancel();
            translationYAnimator = null;
        }
        if (rocketView != null)
        {
            rocketView.clearAnimation();
        }
    }

    @Override
    public void setBoostViewCallback(BoostViewCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Built without a Looper, so it handles messages on the thread that constructs the view; all
     * the animators below are started there.
     */
    Handler handler = new Handler()
    {

        @Override
        public final void handleMessage(final Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // Message 1 updates the labels for the package in msg.obj.
                case 1: {
                    if (items == null || items.size() <= 0) {
                        break;
                    }
                    String pkgName = (String) msg.obj;

                    // indexOf gives the first matching position, or -1 when the package is not in
                    // items, which then displays as 0.
                    final int index = items.indexOf(pkgName);
                    if (index >= 0 && index < items.size()) {
                        pkgName = items.get(index);
                    }

                    // show app label
                    String appLabel = AppLabels.getAppLabel(getContext(), pkgName);
                    if (nameText != null)
                    {
                        nameText.setText(getResources().getString(R.string.string_boost_boosting) + appLabel);
                    }
                    if (sizeMiddleView != null) {
                        sizeMiddleView.setVisibility(View.VISIBLE);
                    }
                    if (sizeText != null && sizeText2 != null) {
                        View s1;
                        View s2;
                        // Example: with activeTextIndex 0, the number goes into sizeText, which
                        // slides up into place while sizeText2 slides up out of view; the index
                        // then flips to 1, so the next update uses sizeText2.
                        if (activeTextIndex == 1) {
                            sizeText2.setText(String.valueOf(index + 1));
                            s1 = sizeText;
                            s2 = sizeText2;
                            activeTextIndex = 0;
                        } else {
                            sizeText.setText(String.valueOf(index + 1));
                            s1 = sizeText2;
                            s2 = sizeText;
                            activeTextIndex = 1;
                        }

                        // Both offsets come from s1's height. With a height of 60 px, s1 moves
                        // from 0 to -60 and s2 from 60 to 0 over 200 ms.
                        ObjectAnimator s1TranslationY = ObjectAnimator.ofFloat(s1, "translationY", new float[] {0, -s1.getHeight()});
                        ObjectAnimator s2TranslationY = ObjectAnimator.ofFloat(s2, "translationY", new float[] {s1.getHeight(), 0});
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(s1TranslationY, s2TranslationY);
                        set.setDuration(200);
                        set.start();
                    }

                    if (countText != null)
                    {
                        // Shows the total number of packages in items, not how many have been
                        // shown so far.
                        countText.setText(String.valueOf(items.size()));
                    }
                    break;
                }
                // Message 2 queues a package; a single message 3 chain drains the queue.
                case 2: {
                    // add to pending list
                    pendingItems.add((String) msg.obj);
                    // Starting a chain only when none is scheduled keeps planets 300 ms apart; a
                    // second chain would double the rate.
                    if (!hasMessages(3)) {
                        sendEmptyMessage(3);
                    }
                    break;
                }
                // Message 3 takes the oldest queued package, updates the labels through message 1,
                // launches the planet and schedules itself again. An empty queue ends the chain
                // until message 2 restarts it.
                case 3: {
                    if (pendingItems.isEmpty()) {
                        break;
                    }
                    final String pkgName = pendingItems.remove(0);
                    Message msg2 = Message.obtain();
                    msg2.what = 1;
                    msg2.obj = pkgName;
                    handler.sendMessage(msg2);

                    // The planet's side is a random 50 to 99 dp, and the icon inside takes half of
                    // it.
                    int ds = ViewUtils.dpToPx(getContext(), 50 + r.nextInt(50));
                    final RelativeLayout item = new RelativeLayout(getContext());
                    LayoutParams layoutParams = new LayoutParams(ds, ds);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    item.setLayoutParams(layoutParams);

                    // Hardware layer while the planet animates; it is turned off again just before
                    // the planet is removed.
                    item.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    ImageView bg = new ImageView(getContext());
                    bg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    bg.setImageResource(R.drawable.boost_img_pkg_bg_planet);
                    // A 1 ms animation gives the planet background a random fixed rotation from 0
                    // to 359 degrees.
                    bg.animate().rotation(r.nextInt(360)).setDuration(1);
                    item.addView(bg);

                    final ImageView icon = new ImageView(getContext());
                    LayoutParams iconLayoutParams = new LayoutParams(ds / 2, ds / 2);
                    iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    icon.setLayoutParams(iconLayoutParams);
                    item.addView(icon);

                    if (iconLoader != null) {
                        iconLoader.loadImage(icon, pkgName, iconSource);
                    }

                    // Placed at the top left of the starfield; the flight animators then position
                    // it purely by translation.
                    meteorView.addView(item);

                    if (planetLayouts == null) {
                        planetLayouts = new ArrayList<ViewGroup>();
                    }
                    planetLayouts.add(item);

                    int pathIndex = r.nextInt(flyPaths.length);
                    int xpath = flyPaths[pathIndex][0];
                    int ypath = flyPaths[pathIndex][1];

                    // Both axes move by half of xpath. Example on a 1080 by 1920 screen with path
                    // (1080, 960): the planet goes from (1080, 960) to (540, 1500) in 500 ms,
                    // decelerating.
                    ObjectAnimator flyX = ObjectAnimator.ofFloat(item, "translationX", new float[]{xpath, xpath - xpath /2}).setDuration(500);
                    ObjectAnimator flyY = ObjectAnimator.ofFloat(item, "translationY", new float[]{ypath, ypath + xpath/2}).setDuration(500);

                    AnimatorSet set = new AnimatorSet();
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // After the flight, the planet shrinks to a tenth of its size in 300
                            // ms. It then becomes a sparkle star that grows from 0 to 0.3 scale
                            // and back while spinning once, and finally leaves the starfield.
                            if (items != null) {
                                ObjectAnimator flySX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1f, 0.1f}).setDuration(300);
                                ObjectAnimator flySY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1f, 0.1f}).setDuration(300);
                                AnimatorSet flyBlingSet = new AnimatorSet();
                                flyBlingSet.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        item.removeAllViews();
                                        item.setBackgroundResource(R.drawable.boost_img_bling_star);
                                        ObjectAnimator blingSX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{0, 0.3f}).setDuration(300);
                                        blingSX.setRepeatCount(1);
                                        blingSX.setRepeatMode(ValueAnimator.REVERSE);

                                        ObjectAnimator blingSY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{0, 0.3f}).setDuration(300);
                                        blingSY.setRepeatCount(1);
                                        blingSY.setRepeatMode(ValueAnimator.REVERSE);

                                        ObjectAnimator blingRotation = ObjectAnimator.ofFloat(item, "rotation", new float[]{0, 360}).setDuration(300);
                                        AnimatorSet blingSet = new AnimatorSet();
                                        blingSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                item.setLayerType(View.LAYER_TYPE_NONE, null);
                                                meteorView.removeView(item);
                                            }
                                        });
                                        blingSet.playTogether(blingSX, blingSY, blingRotation);
                                        blingSet.start();
                                    }
                                });
                                flyBlingSet.playTogether(flySX, flySY);
                                flyBlingSet.start();
                                // The finish is triggered by the planet of the list's last entry,
                                // whatever order planets arrive in; a package that is not in items
                                // never triggers it.
                                int index = items.indexOf(pkgName);
                                if (index >= 0) {
                                    if (index == items.size() - 1) {
                                        cancelAnimators();
                                        // The rocket travels 1000 dp right and 1000 dp up in one
                                        // second, with a short backward wind-up from the
                                        // anticipate interpolator.
                                        int d = ViewUtils.dpToPx(getContext(), 1000f);
                                        ViewPropertyAnimator x = rocketView.animate().translationX(d).setDuration(1000);
                                        ViewPropertyAnimator y = rocketView.animate().translationY(-d).setDuration(1000);
                                        // Only the x flight has a listener; both flights last 1000
                                        // ms, so it marks the end of both.
                                        x.setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // One more second passes after the rocket leaves
                                                // before onBoostFinished; onDetachedFromWindow drops
                                                // this runnable if the view is detached first.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (callback != null) {
                                                            callback.onBoostFinished();
                                                        }
                                                    }
                                                }, 1000);

                                            }
                                        });
                                        x.setInterpolator(new AnticipateInterpolator());
                                        y.setInterpolator(new AnticipateInterpolator());
                                        x.start();
                                        y.start();
                                    }
                                }
                            }
                        }
                    });
                    set.playTogether(flyX, flyY);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.start();
                    sendEmptyMessageDelayed(3, 300);
                    break;
                }
            }
        }

    };

    /**
     * Every planet container created so far is appended here.
     */
    private List<ViewGroup> planetLayouts;
    /**
     * First-in, first-out queue of packages waiting for a planet; filled by message 2 and drained
     * by message 3.
     */
    private List<String> pendingItems = new ArrayList<String>();

    /**
     * Replaces the list with a copy of the given one; null keeps the previous list, and an empty
     * list clears it.
     */
    @Override
    public void setDatas(List<String> items)
    {
        if (items != null)
        {
            if (this.items == null)
            {
                this.items = new ArrayList<String>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Does nothing; the position counter is driven by showScanItem instead.
     */
    @Override
    public final void showProgress(final int progress, final int totalCount)
    {
    }

    /**
     * Only queues the package through message 2, so all view work happens later on the handler's
     * thread.
     */
    @Override
    public final void showScanItem(final String pkgName)
    {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = pkgName;
        handler.sendMessage(msg);
    }

    @Override
    public View getBoostView()
    {
        return this;
    }

    /**
     * Does nothing in this view.
     */
    @Override
    public final void setRunning(final boolean running)
    {
    }

    @Override
    public final void setAnimating(final boolean mIsAnimating)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.boost_layout2_btn_back:
                if (callback != null) {
                    callback.onDismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starting the boost only stops the rocket shake; planets appear as showScanItem reports
     * packages.
     */
    @Override
    public final void startBoost()
    {
        cancelAnimators();
    }

    /**
     * Stops the shake and drops all queued messages and delayed runnables, including a pending
     * onBoostFinished, then hands a release task to the icon loader.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
        handler.removeCallbacksAndMessages(null);
        if (iconLoader != null) {
            iconLoader.new ReleaseTask().execute(1);
        }
    }
}
