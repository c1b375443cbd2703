/*
 * Drives the home screen header: RAM and disk usage readouts, the rocket boost button, the
 * shortcut entries and a chain of intro animations. bind wires the HeaderItem's listeners. While
 * the item's showProgress is false, bind also slides the rocket in and counts both percentages up
 * from 0 over 800 ms. The count-up runs through onAnimationUpdate, which reads the used and total
 * values that bind stored in fields. BirdTextIntroListener starts showBirdText, which hands over
 * to hideBirdText and then to slideRocketIn, so the rocket arrives after the bird text closes. A
 * Handler message loop replays a flashing bubble pulse every 2000 ms.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.animation.reset.ViewResetter;
import com.renrenor.tools.booster.common.AvGuideChecker;
import com.renrenor.tools.booster.widget.ScaleTouchHelper;
import com.renrenor.tools.booster.widget.item.HeaderItem;
import com.renrenor.tools.booster.widget.item.Item;

import java.util.Locale;

public final class BoostHomeHeaderHolder extends BaseCardHolder implements AnimatorUpdateListener, OnClickListener, CardBinder {

	/**
	 * Cleared when the rocket slide-in ends; it is public so callers can read it.
	 */
	public boolean animating;

	/**
	 * Counts from 0 to 100 over 800 ms; onAnimationUpdate turns each step into percentages.
	 */
	private ValueAnimator progressAnimator;
	/**
	 * The bubble pulse sequence, built on the first message 100 and restarted on later ones.
	 */
	private AnimatorSet sequenceAnimator;
	
	public Context context = null;
	private View ramLayout = null;
	private View diskLayout = null;
    public View rocket = null;
    public View cloud;

    public View rocketParent;
    private View memoryBoost;
	private View junkFiles;
    private View antiVirusEntry;
    private View antiVirusTipIcon;
	
	private TextView ramPortionText = null;
	private TextView diskPortionText = null;
	private TextView ramInfoText = null;
	private TextView diskInfoText = null;
    private View rainbow = null;

	/**
	 * Targets for the count-up: the used amounts are scaled by the animated value and divided by
	 * the totals.
	 */
	private long animRamUsed = 0;
	private long ramTotal = 0;
	private long animDiskUsed = 0;
	private long diskTotal = 0;
	
	private final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	private final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Message 100 removes pending copies of itself, cancels a running pulse, replays the bubble
     * pulse and posts itself again 2000 ms later, so each delivery keeps the loop going.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    removeMessages(100);

                    if(flashingBubble != null) {
                        flashingBubble.setVisibility(View.VISIBLE);
                        cancelAnimation();

                        AnimatorSet expandAnimSet = new AnimatorSet();
                        // The pulse grows from 0 to 1.1 scale over 600 ms and holds for 200 ms
                        // through a translation from 0 to 0. It then shrinks to 0 over 800 ms,
                        // 1600 ms in total.
                        expandAnimSet.playTogether(ObjectAnimator.ofFloat(flashingBubble, View.SCALE_X, 0f, 1.1f),
                                ObjectAnimator.ofFloat(flashingBubble, View.SCALE_Y, 0.0f, 1.1f));
                        expandAnimSet.setDuration(600);
                        expandAnimSet.setInterpolator(accelerateInterpolator);

                        AnimatorSet traslateAnimSet = new AnimatorSet();
                        traslateAnimSet.playTogether(ObjectAnimator.ofFloat(flashingBubble, View.SCALE_X, 1.1f, 0f),
                                ObjectAnimator.ofFloat(flashingBubble, View.SCALE_Y, 1.1f, 0f));
                        traslateAnimSet.setDuration(800);
                        traslateAnimSet.setInterpolator(decelerateInterpolator);

                        ObjectAnimator waitAnimator = ObjectAnimator.ofFloat(flashingBubble, View.TRANSLATION_X, 0f, 0f);
                        waitAnimator.setDuration(200);

                        // The sequence is built once and then reused, so it keeps the three child
                        // animators from the first message.
                        if(sequenceAnimator == null) {
                            sequenceAnimator = new AnimatorSet();
                            sequenceAnimator.playSequentially(expandAnimSet, waitAnimator, traslateAnimSet);
                        }
                        sequenceAnimator.start();
                    }

                    sendEmptyMessageDelayed(100, 2000);

                    break;
            }
        }
    };

    public BoostHomeHeaderHolder(Context context, View itemView){
		super(itemView);
		this.context = context;
		
		this.ramLayout = itemView.findViewById(R.id.ram_layout);
		this.diskLayout = itemView.findViewById(R.id.disk_layout);
		this.rocket = itemView.findViewById(R.id.boost_rocket);
        this.cloud = itemView.findViewById(R.id.boost_cloud);

        this.rocketParent = itemView.findViewById(R.id.boost_rocket_parent);
        this.memoryBoost = itemView.findViewById(R.id.memory_boost);
        this.junkFiles = itemView.findViewById(R.id.junk_files);

        this.antiVirusEntry = itemView.findViewById(R.id.anti_virus_home_entry);
        this.antiVirusTipIcon = itemView.findViewById(R.id.boost_home_header_antivirus_tip_icon);

		this.ramPortionText = (TextView) itemView.findViewById(R.id.ram_occupy_portion);
		this.diskPortionText = (TextView) itemView.findViewById(R.id.disk_occupy_portion);
		this.ramInfoText = (TextView) itemView.findViewById(R.id.ram_info);
		this.diskInfoText = (TextView) itemView.findViewById(R.id.disk_info);

        rainbow = itemView.findViewById(R.id.home_rainbow);
        // The rainbow view is hidden unless BoosterConfig.DEBUG is set.
        if(!BoosterConfig.DEBUG) {
            rainbow.setVisibility(View.GONE);
        }

        birdTextParent = itemView.findViewById(R.id.boost_home_header_bird_text_parent);
        bubble = (ImageView) itemView.findViewById(R.id.home_header_bubble);
        flashingBubble = itemView.findViewById(R.id.home_header_flashing_bubble);
        if(bubble != null) {
            bubble.setOnClickListener(this);
        }
	}

    View birdTextParent;
    private ImageView bubble;
    private View flashingBubble;
	
    /**
     * Slides the rocket parent from 1000 px below up into place over 800 ms. When the slide ends,
     * it clears animating, re-applies the touch scale effect, resets the rocket view and fades the
     * cloud in over 800 ms.
     */
    public void slideRocketIn(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(rocketParent,
                "translationY", 1000,
                0).setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                ScaleTouchHelper.setScaleTouchEffect(rocketParent);
                ViewResetter.reset(rocket);
                ObjectAnimator.ofFloat(cloud, "alpha", 0.0f, 1.0f).setDuration(800).start();
            }
        });
        animator.start();
    }

    /**
     * Scales the bird text from 0 to full size in 300 ms, then hands over to hideBirdText.
     */
    private void showBirdText() {
        birdTextParent.setVisibility(View.VISIBLE);
        ObjectAnimator scaleHorizontalAnim = ObjectAnimator.ofFloat(birdTextParent, "scaleX", 0.0f, 1.0f).setDuration(300);
        ObjectAnimator scaleVerticalAnim = ObjectAnimator.ofFloat(birdTextParent, "scaleY", 0.0f, 1.0f).setDuration(300);

        AnimatorSet scaleInAnim = new AnimatorSet();
        scaleInAnim.playTogether(scaleHorizontalAnim, scaleVerticalAnim);
        scaleInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideBirdText();
            }
        });
        scaleInAnim.start();
    }

    private void hideBirdText() {
        ObjectAnimator scaleHorizontalAnim = ObjectAnimator.ofFloat(birdTextParent, "scaleX", 1.0f, 0.0f).setDuration(300);
        ObjectAnimator scaleVerticalAnim = ObjectAnimator.ofFloat(birdTextParent, "scaleY", 1.0f, 0.0f).setDuration(300);

        AnimatorSet scaleOutAnim = new AnimatorSet();
        scaleOutAnim.playTogether(scaleHorizontalAnim, scaleVerticalAnim);
        scaleOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                birdTextParent.setVisibility(View.GONE);
                slideRocketIn();
            }
        });
        // The bird text stays at full size for 2000 ms before shrinking over 300 ms; once it is
        // hidden, the rocket slides in.
        scaleOutAnim.setStartDelay(2000);
        scaleOutAnim.start();
    }

    @Override
    public void bind(Item item) {
        // The item must be a HeaderItem; it is cast and used without a null check.
        final HeaderItem headerItem = (HeaderItem) item;

        ScaleTouchHelper.setScaleTouchEffect(ramLayout);
        ScaleTouchHelper.setScaleTouchEffect(diskLayout);
        // The RAM readout and the memory boost entry share rightClickListener, while the disk
        // readout and the junk files entry share leftClickListener.
        ramLayout.setOnClickListener(headerItem.rightClickListener);
        ScaleTouchHelper.setScaleTouchEffect(rocketParent);
        // A rocket tap passes this holder to actionInfo.onHeaderAction when actionInfo is set.
        OnClickListener rocketClick = new OnClickListener(){
			@Override
			public void onClick(View v) {
                if (headerItem.actionInfo != null) {
                    headerItem.actionInfo.onHeaderAction(BoostHomeHeaderHolder.this);
                }
			}
		};
        diskLayout.setOnClickListener(headerItem.leftClickListener);
        rocketParent.setOnClickListener(rocketClick);
        memoryBoost.setOnClickListener(headerItem.rightClickListener);
		this.junkFiles.setOnClickListener(headerItem.leftClickListener);

        antiVirusEntry.setOnClickListener(headerItem.moreClickListener);

        rocket.setVisibility(View.VISIBLE);
        // An animated item is reset to false, and any running bubble pulse is cancelled.
        if (headerItem.animated) {
            headerItem.animated = false;
            cancelAnimation();
        }
		// Setting showProgress to true at the end stops a rebind of the same item from replaying
		// the slide-in and the count-up.
		if (!headerItem.showProgress) {
            ViewCompat.setAlpha(cloud, 0.0f);
            slideRocketIn();

			// The fields are read as they stand: startTime is the RAM used, endTime the RAM total,
			// elapsedTime the disk used and lastUpdateTime the disk total.
			animRamUsed = headerItem.startTime;
			ramTotal = headerItem.endTime;
			animDiskUsed = headerItem.elapsedTime;
			diskTotal = headerItem.lastUpdateTime;
			
			progressAnimator = ValueAnimator.ofInt(0, 100).setDuration(800);
			progressAnimator.addUpdateListener(this);
			progressAnimator.start();
			
			headerItem.showProgress = true;
		}
		// The totals come from the fields, which keep the values from the last count-up started on
		// this holder.
		ramInfoText.setText(formatStorageInfo(context, headerItem.startTime, ramTotal));
		diskInfoText.setText(formatStorageInfo(context, headerItem.elapsedTime, diskTotal));

        if (context != null && AvGuideChecker.shouldShowAvGuide(context)) {
            // A stored value of zero or less shows the antivirus tip icon.
            long lastShowTime = SharedPrefsUtils.getInt(context, "key_show_tip_for_antivirus", 0);
            boolean showTip = lastShowTime <= 0;
            if (showTip && antiVirusTipIcon != null) {
                antiVirusTipIcon.setVisibility(View.VISIBLE);
            } else {
                antiVirusTipIcon.setVisibility(View.GONE);
            }

            if (antiVirusEntry != null) {
                antiVirusEntry.setVisibility(View.VISIBLE);
            } else {
                antiVirusEntry.setVisibility(View.GONE);
            }
        }
	}

    private void cancelAnimation() {
        if(sequenceAnimator != null && sequenceAnimator.isRunning()) {
            sequenceAnimator.cancel();
        }
    }

    @Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Example: at value 50 with animRamUsed 2,000, ramUsed is 1,000. Against a ramTotal of
		// 4,000, calcPercent gives 25.
		int value = (Integer) animation.getAnimatedValue();
		long ramUsed = value * animRamUsed / 100L;
		long diskUsed = value * animDiskUsed / 100L;

		int ramPortion = calcPercent(ramUsed, ramTotal);
		int diskPortion = calcPercent(diskUsed, diskTotal);
		ramPortionText.setText(String.valueOf(ramPortion));
		diskPortionText.setText(String.valueOf(diskPortion));
	}

	/**
	 * Fills the common_storage_info format with the used and total sizes from SizeFormatter, using
	 * Locale.US for the formatting step.
	 */
	private static String formatStorageInfo(Context context, long used, long total){
		String sizeUsed = SizeFormatter.formatSize(used);
		String sizeTotal = SizeFormatter.formatSize(total);
        return String.format(Locale.US, context.getResources().getString(R.string.common_storage_info), sizeUsed, sizeTotal);
	}
	
	/**
	 * A used or total of zero or less gives 0. Otherwise the percent is truncated to an integer,
	 * so 3 of 4 gives 75 and 1 of 3 gives 33.
	 */
	private static int calcPercent(long used, long total) {
		int portion = 0;
		if (used <= 0 || total <= 0) {
			portion = 0;
		} else {
			portion = (int) ((used * 100L) / total);
		}
		return portion;
	}

    @Override
    public void onClick(View view) {
        view.getId();
    }

	/**
	 * Callback for a rocket tap; it receives this header holder.
	 */
	public interface HeaderActionListener {
		       void onHeaderAction(BoostHomeHeaderHolder header);
	}

    // Pops up the bird text once the animation it listens to has ended.
    public static final class BirdTextIntroListener extends AnimatorListenerAdapter {
        final BoostHomeHeaderHolder holder;

        public BirdTextIntroListener(BoostHomeHeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.showBirdText();
        }
    }
}
