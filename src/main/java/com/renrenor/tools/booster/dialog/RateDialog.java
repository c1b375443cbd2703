/*
 * Rating prompt dialog that loops a three-step animation while shown. A tap on the star or the
 * right button reports a stat, stores a value under key_show_rate and opens the app's market page,
 * and every tap dismisses the dialog. The steps run in sequence: the hand shrinks after a
 * half-second delay while the stars are reset, the hand grows back, then the star scales up and
 * the stars and love-it text are shown. When the sequence ends it restarts after 1.5 s unless the
 * dialog was dismissed, a flag kept by the show and dismiss listeners.
 */
package com.renrenor.tools.booster.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;

import com.renrenor.tools.booster.common.MarketOpener;

public final class RateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private boolean dismissed;

    public RateDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(-1988819449);
        this.context = context;
        setCanceledOnTouchOutside(true);
        final View starView = findViewById(R.id.rate_star);
        final View handView = findViewById(R.id.rate_hand);
        final LinearLayout starRatingView = (LinearLayout) findViewById(R.id.rate_star_layout);
        final View loveItText = findViewById(R.id.rate_love_it);
        // Step one scales the hand from 1.0 to 0.8 over 100 ms; its start listener deselects every
        // star, resets the star scale and hides the love-it text, so each loop starts from the
        // same state.
        AnimatorSet scaleUpStar = new AnimatorSet();
        scaleUpStar.playTogether(
                new Animator[]{ObjectAnimator.ofFloat(handView, "scaleX", new float[]{1.0f, 0.8f}),
                        ObjectAnimator.ofFloat(handView, "scaleY", new float[]{1.0f, 0.8f})});
        // One loop takes 500 + 100 + 200 + 100 = 900 ms, and with the 1500 ms pause it repeats
        // about every 2.4 s.
        scaleUpStar.setStartDelay(500);
        scaleUpStar.setDuration(100);
        scaleUpStar.setInterpolator(new OvershootInterpolator());
        scaleUpStar.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationStart(Animator animation) {
                int childCount = starRatingView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    starRatingView.getChildAt(i).setSelected(false);
                }
                starView.setScaleX(1.0f);
                starView.setScaleY(1.0f);
                loveItText.setVisibility(View.GONE);
            }
        });
        // Step two returns the hand from 0.8 to 1.0 over 200 ms, accelerating.
        AnimatorSet scaleDownHand = new AnimatorSet();
        scaleDownHand.playTogether(
                new Animator[]{ObjectAnimator.ofFloat(handView, "scaleX", new float[]{0.8f, 1.0f}),
                        ObjectAnimator.ofFloat(handView, "scaleY", new float[]{0.8f, 1.0f})});
        scaleDownHand.setDuration(200);
        scaleDownHand.setInterpolator(new AccelerateInterpolator());
        // Step three scales the star from 1.0 to 1.3 over 100 ms; when it ends, the love-it text
        // appears and every star child is selected.
        AnimatorSet scaleUpHand = new AnimatorSet();
        scaleUpHand.playTogether(
                new Animator[]{ObjectAnimator.ofFloat(starView, "scaleX", new float[]{1.0f, 1.3f}),
                        ObjectAnimator.ofFloat(starView, "scaleY", new float[]{1.0f, 1.3f})});
        scaleUpHand.setDuration(100);
        scaleUpHand.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                int childCount = starRatingView.getChildCount();
                loveItText.setVisibility(View.VISIBLE);
                for (int i = 0; i < childCount; i++) {
                    starRatingView.getChildAt(i).setSelected(true);
                }
            }
        });
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.playSequentially(new Animator[]{scaleUpStar, scaleDownHand, scaleUpHand});
        animationSet.addListener(new AnimatorListenerAdapter() {

            public final void onAnimationEnd(Animator animation) {
                // dismissed is checked both before posting and when the delayed runnable fires,
                // because the dialog can be dismissed during the 1.5 s wait.
                if (!RateDialog.this.dismissed) {
                    starView.postDelayed(new Runnable() {
                        public final void run() {
                            if (!RateDialog.this.dismissed) {
                                animationSet.start();
                            }
                        }
                    }, 1500);
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            public final void onShow(DialogInterface dialog) {
                // Reset on each show, so a dialog shown again after a dismissal animates again.
                RateDialog.this.dismissed = false;
                animationSet.start();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialog) {
                // The flag must be set before end(), because end() fires onAnimationEnd, which
                // then sees dismissed as true and posts no restart.
                RateDialog.this.dismissed = true;
                animationSet.end();
            }
        });

        // rate_star is the same view as starView; the null checks let a layout without either view
        // still build.
        View starButton = findViewById(R.id.rate_star);
        View rightButton = findViewById(R.id.btn_right);

        if (starButton != null) {
            starButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }

    }


    public final void dismiss() {
        // Any Throwable from the platform dismiss is swallowed, so a failed dismissal never
        // reaches the caller.
        try {
            super.dismiss();
        } catch (Throwable th) {
        }
    }

    public final void onClick(View v) {
        // Only the star and the right button report and open the market; any other id falls
        // through to the dismissal alone.
        switch (v.getId()) {
            case R.id.btn_right:
            case R.id.rate_star:
                StatsManager.report(context, 10017);
                // Writes 3 under key_show_rate before opening the market page.
                SharedPrefsUtils.putInt(context, "key_show_rate", 3);
                MarketOpener.openMarketPage(context, context.getPackageName(), null);
                break;
        }

        // Runs after every click, including the market path, so the dialog closes as the market
        // page opens.
        SystemUtils.dismissDialogSafely(this);
    }
}
