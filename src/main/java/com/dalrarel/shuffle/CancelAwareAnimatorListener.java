/*
 * Base animator listener whose protected cancelled flag is reset on each start and set on cancel,
 * so subclasses can tell in onAnimationEnd whether the run was cut short.
 */
package com.dalrarel.shuffle;

import android.animation.Animator;

public class CancelAwareAnimatorListener implements Animator.AnimatorListener {
  protected boolean cancelled;

  @Override public void onAnimationStart(Animator animation) {
    cancelled = false;
  }

  @Override public void onAnimationEnd(Animator animation) {
  }

  @Override public void onAnimationCancel(Animator animation) {
    cancelled = true;
  }

  @Override public void onAnimationRepeat(Animator animation) {
  }
}
