/*
 * Runs the CPU cool-down screen. When processes are passed in, a snowfall scene plays and the
 * result layout fades in, while a worker thread clears the processes and works out the temperature
 * drop. A delayed FINISH_ACTIVITY message then opens the result page and closes this screen;
 * either shouldUseStatusBar or the end of the fade can queue it, and only one is ever queued. With
 * no process list, the layout just fades in over one second. droppedTemp and coolingStarted are
 * passed to CpuCoolResultActivity as extras.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.m.cputemp.CpuTempManager;
import com.m.cputemp.ICpuTemp;
import com.renrenor.base.prefs.BillingState;
import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.TaskCleaner;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import org.interlaken.common.thread.ExecutorHolder;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * CPU降温进度界面
 */
public class CpuCoolDownProgressActivity extends ProcessBaseActivity
        implements Animator.AnimatorListener, View.OnClickListener, SnowFallView.FallListener {
  /**
   * Used only on the worker thread, to clear runningProcesses.
   */
  private TaskCleaner coolDownRecorder;

  /**
   * 飘雪的场景
   */
  private SnowFallView snowView = null;
  /**
   * 结果页面渐显的动画
   */
  private ObjectAnimator fadeAnimator = null;
  /**
   * 标题显示部分
   */
  private TextView titleView = null;
  private TextView tipsView = null;
  private View resultLayout = null;

  private static final int FINISH_ACTIVITY = 100;

  /**
   * Handler object, 用于延迟打开结果页并关闭界面。
   */
  @SuppressLint("HandlerLeak")
  private Handler handler2 = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        case FINISH_ACTIVITY:
          // If the user has already left through back or the back button, isFinishing is true, so
          // the result page does not open twice.
          if (!isFinishing()) {
            openResultPage();
            finish();
          }
          break;
      }
    }
  };

  /**
   * 降温前的温度
   */
  private float targetTemp = -1F;
  private List<ProcessRunningInfo> runningProcesses = null;
  private boolean showTurboBoost = false;
  /**
   * 实时读取温度
   */
  private ICpuTemp tempReader = null;

  Random random = new Random();

  private float startAlpha = 0.0F;
  /**
   * 记录已经降低的温度
   */
  private float droppedTemp = -1F;
  /**
   * 是否已开始降温
   */
  private boolean coolingStarted = false;

  /**
   * Set by createContentLayout; once it is true, the end of the fade no longer queues the finish,
   * and that is left to shouldUseStatusBar.
   */
  private boolean snowFallDone = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cpu_activity_cool_down);

    setStatusBarColor(getResources().getColor(R.color.color_common_color));

    coolDownRecorder = new TaskCleaner(getApplicationContext(), "cpu_cool_down", null);

    Intent intent = getIntent();
    if (intent != null) {
      // -1 marks a missing temperature; updateTitle and openResultPage treat a value of 0 or less
      // as no drop.
      targetTemp = intent.getFloatExtra("temp", -1F);
      runningProcesses = intent.getParcelableArrayListExtra("pkgs");
      showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
    }

    // Cooling and the snowfall run only when there is at least one process to clear.
    boolean withAnimation = (runningProcesses != null && runningProcesses.size() > 0);
    snowView = (SnowFallView) findViewById(R.id.snow_scene);
    snowView.setCallback(this);
    findViewById(R.id.back).setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.cpu_drop_title);
    tipsView = (TextView) findViewById(R.id.cpu_drop_tips);
    resultLayout = findViewById(R.id.cool_result_layout);
    if (withAnimation) {
      // 为了先显示飘雪场景，结果部分控件完全透明
      startAlpha = 0F;
    } else {
      startAlpha = 0.2F;
    }
    fadeAnimator = ObjectAnimator.ofFloat(resultLayout, "alpha", startAlpha, 1F);
    // 动画事件监听
    fadeAnimator.addListener(this);

    try {
      tempReader = CpuTempManager.getRemoteService(getApplicationContext());
    } catch (Exception ex) {
    }
    // 设置初始标题
    updateTitle(0);

    if (withAnimation) {
      // 飘雪场景
      snowView.start();
      long snowDuration = snowView.getAnimationDuration();
      // 结果部分，飘雪场景的1/3时长后开始动画，动画时长为飘雪场景的2/3
      fadeAnimator.setStartDelay(snowDuration / 3);
      fadeAnimator.setDuration(snowDuration * 2 / 3);
      // 渐显动画开始
      fadeAnimator.start();

      CoolDownUtils.start(getApplicationContext(), targetTemp);
      coolingStarted = true;

      // 降温操作提交到线程池操作
      ExecutorHolder.getExecutor().execute(new Runnable() {
        @Override
        public final void run() {
          float dropTemp = 0;
          // If the service lookup failed, tempReader is null; the resulting exception is caught
          // below and leaves dropTemp at 0, which becomes the title value.
          coolDownRecorder.clearProcesses(runningProcesses, 0L);

          try {
            tempReader.getCachedTemp();
            float currentTemp;
            try {
              currentTemp = tempReader.getCachedTemp();
            } catch (Exception ex) {
              currentTemp = targetTemp;
            }
            // The reading is clamped into the range above 0 and up to targetTemp. For example, a
            // target of 52.0 with a reading of 48.5 gives a drop of 3.5.
            if (currentTemp <= 0) {
              currentTemp = targetTemp;
            }
            if (currentTemp > targetTemp) {
              currentTemp = targetTemp;
            }
            dropTemp = targetTemp - currentTemp;
            // A drop of 0 or less, as when the reading is missing or above the target, is replaced
            // by a random value from 1.0 to 1.9.
            if (dropTemp <= 0) {
              dropTemp = 1 + random.nextInt(10) / 10F;
            }

            TriggerReporter.reportStateChange(
                getApplicationContext(), targetTemp, currentTemp, dropTemp);
            // 备份降温值供显示
            droppedTemp = dropTemp;

            // Passes the target minus the drop to the temperature service as the new temperature.
            tempReader.coolDown(targetTemp - dropTemp);

          } catch (Exception ex) {
          }

          // 降温操作结束，更新title显示
          if (!isFinishing()) {
            // Copied into a final local so that the posted Runnable can capture it.
            final float dropValue = dropTemp;
            handler2.post(new Runnable() {
              @Override
              public final void run() {
                updateTitle(dropValue);
              }
            });
          }
        }
      });

    } else {
      // 没有降温场景的情况直接执行渐显动画
      fadeAnimator.setDuration(1000L);
      fadeAnimator.start();
    }

  }

  /**
   * 更新标题显示
   */
  private void updateTitle(float temp) {
    // The drop text needs a non-empty process list and a positive target; otherwise the no-drop
    // text is shown, as it is for the first call with 0.
    if (!isFinishing()) {
      // 显示降温结果
      if (runningProcesses != null && runningProcesses.size() != 0 && !(targetTemp <= 0)) {
        String tempStr = BillingState.formatTemp(getApplicationContext(), temp);
        titleView.setText(String.format(Locale.US, getString(R.string.cpu_drop_title_dropped), tempStr));
      }
      // 没有降温操作
      else {
        titleView.setText(R.string.cpu_drop_title_no_drop);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        openResultPage();
        finish();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    openResultPage();
    finish();
  }

  @Override
  public final void createContentLayout() {
    snowFallDone = true;
  }

  /**
   * Queues the finish 800 ms later unless one is already waiting, so whichever of this and
   * onAnimationEnd runs first wins.
   */
  @Override
  public final void shouldUseStatusBar() {
    if (!handler2.hasMessages(FINISH_ACTIVITY)) {
      handler2.sendEmptyMessageDelayed(FINISH_ACTIVITY, 800L);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees the pixels of the snowflake bitmap, so the view must not draw it afterwards.
    snowView.flakeBitmap.recycle();
    if (fadeAnimator.isRunning()) {
      // cancel also calls this activity's onAnimationCancel and onAnimationEnd.
      fadeAnimator.cancel();
    }
  }

  @Override
  public void onAnimationStart(Animator animation) {
    // The layout becomes visible only when the fade really starts, which is after the start delay
    // when snow is playing.
    resultLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (!snowFallDone) {
      if (!handler2.hasMessages(FINISH_ACTIVITY)) {
        handler2.sendEmptyMessageDelayed(FINISH_ACTIVITY, 800L);
      }
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    this.finish();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  private void openResultPage() {
    Intent intent = new Intent(getApplicationContext(), CpuCoolResultActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // If the worker thread has not finished yet, droppedTemp is still -1, and the result page
    // shows the no-drop title.
    if (targetTemp > 0) {
      intent.putExtra("dropped", droppedTemp);
    }
    intent.putExtra("showTurboBoost", showTurboBoost);
    intent.putExtra("ignorecd", coolingStarted);
    CommonTransitionActivity.startWithTransition(CpuCoolDownProgressActivity.this, intent);
  }
}
