/*
 * Drives a full-screen black TextView that shows each scanned item during a boost, and turns the
 * boost's progress into results on a main-looper Handler. setDatas saves the user's screen-off
 * timeout in shared preferences and raises it to three minutes for a non-empty list. showProgress
 * and showScanItem mark completion and post the stop message. setRunning posts success or
 * run-on-top and puts the saved timeout back. The handler reports each outcome through the
 * callback, so setBoostViewCallback must be called before any message is handled.
 */
package com.renrenor.tools.booster.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.plus.process.ProcessTracker;
import com.renrenor.tools.booster.common.ScreenTimeout;

import java.util.List;

/**
 * 以全屏TextView呈现加速过程，并在加速期间临时调整屏幕超时时间.
 */
public final class BoostPresenter implements BoostView2 {
    Context context = null;
    BoostViewCallback callback = null;
    Handler handler = null;
    /**
     * Set by setAnimating and cleared when a success or stop message is handled.
     */
    boolean suspended = false;
    /**
     * True once the last item was reported or the list was empty; the next showScanItem then posts
     * message 106.
     */
    boolean finished = false;

    private View boostView = null;
    /**
     * Holds the last value passed to setRunning; when true, the stop message drops the screen
     * timeout to 13000 ms while a saved value still exists.
     */
    boolean restoreEnabled = true;

    @Override
    public final void setBoostViewCallback(final BoostViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void startBoost() {

    }

    /**
     * With total 10, only the call with index 10 sets finished; nothing here clears it, only
     * setDatas does.
     */
    @Override
    public final void showProgress(final int index, final int total) {
        if (index == total) {
            finished = true;
        }
    }

    @Override
    public final void showScanItem(final String item) {
        if (boostView != null) {
            if (boostView != null) {
                ((TextView) boostView).setText(item);
            }
        }

        if (finished) {
            // 106 equals MSG_STOP_RUN_ON_TOP, so the item shown on the final step is followed by a
            // failure report through the handler.
            handler.obtainMessage(106).sendToTarget();
        }
    }

    @Override
    public final void setDatas(final List<String> datas) {
        finished = false; //每一次加速过程初始化标记

        // -1111 marks that nothing is saved. The current system timeout is stored only then, so a
        // value left by a run that was never restored is kept instead of being replaced by the
        // raised 180000 ms.
        long oldTimeOut = SharedPrefsUtils.getLong(context, "key_saved_screenoff", -1111);
        long theKey = android.provider.Settings.System.getLong(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        if (oldTimeOut == -1111) {
            SharedPrefsUtils.putLong(context, "key_saved_screenoff", theKey);
        }


        if (datas != null && !datas.isEmpty()) {
            ScreenTimeout.setScreenOffTimeout(context, 180000L);//最长3分钟
        } else {
            finished = true;

            //列表为空时直接完成
            handler.obtainMessage(106).sendToTarget();
        }
    }

    @Override
    public final View getBoostView() {
        if (boostView == null) {
            boostView = new TextView(context) {
                @Override
                public boolean onKeyUp(int keyCode, KeyEvent event) {
                    // Returns true for the back key so its release is consumed here; any other key
                    // returns false.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    final String windowTag = this.getClass().getSimpleName();
                    // Counts the attach in ProcessTracker under the anonymous class's hash;
                    // onDetachedFromWindow undoes it with the same key.
                    ProcessTracker.increase(this.getClass().hashCode());
                }

                @Override
                protected void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    final String windowTag = this.getClass().getSimpleName();
                    ProcessTracker.decrease(this.getClass().hashCode(), context.getPackageName());
                }
            };

            ((TextView) boostView).setTextColor(context.getResources().getColor(android.R.color.white));
            boostView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            boostView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return boostView;
    }

    @Override
    public final void setRunning(final boolean startOrStop) {
        restoreEnabled = startOrStop;

        if (!restoreEnabled) {
            handler.obtainMessage(MSG_SUCCESS_ARRIVED).sendToTarget();
        } else {
            handler.obtainMessage(MSG_START_RUN_ON_TOP).sendToTarget();
        }

        //here we return the real user screen off timeout
        long realTimeOut = SharedPrefsUtils.getLong(context, "key_saved_screenoff", -1111);
        if (realTimeOut != -1111) {
            ScreenTimeout.setScreenOffTimeout(context, realTimeOut);
            SharedPrefsUtils.putLong(context, "key_saved_screenoff", -1111);
        }
    }

    /**
     * 设置暂停标记。
     */
    @Override
    public final void setAnimating(boolean animating) {
        if (animating) {
            suspended = true;
        } else {
            suspended = false;
        }
    }

    /**
     * 构造函数.
     *
     * @param context 上下文
     */
    public BoostPresenter(final Context context) {
        this.context = context;
        // Bound to the main looper so callback.onResult runs on the UI thread whichever thread
        // posts the message.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case MSG_FAILURE_ARRIVED:
                        callback.onResult(false);
                        finished = true;
                        break;
                    case MSG_SUCCESS_ARRIVED:
                        // Drops a failure report still queued, such as one posted by a stop
                        // message, so the success result is the one delivered.
                        removeMessages(MSG_FAILURE_ARRIVED);
                        boolean animating = suspended;
                        callback.onResult(true);
                        finished = true;
                        if (animating) {
                            suspended = false;
                        }

                        break;
                    case MSG_START_RUN_ON_TOP:
                        removeMessages(MSG_FAILURE_ARRIVED);
                        callback.onResult(true);
                        finished = true;

                        break;
                    case MSG_STOP_RUN_ON_TOP:
                        // Replaces any queued failure with a fresh one, so stop messages that
                        // arrive before it is handled leave only one failure pending.
                        handler.removeMessages(MSG_FAILURE_ARRIVED);
                        handler.sendEmptyMessage(MSG_FAILURE_ARRIVED);
                        suspended = false;

                        if (restoreEnabled) {
                            long oldTimeOut = SharedPrefsUtils.getLong(context, "key_saved_screenoff", -1111);
                            if (oldTimeOut != -1111) {
                                ScreenTimeout.setScreenOffTimeout(context, 13000);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

        };

    }

    /**
     * These are the what codes of the handler; the literal 106 used in showScanItem and setDatas
     * is MSG_STOP_RUN_ON_TOP.
     */
    static final int MSG_FAILURE_ARRIVED = 103;
    static final int MSG_SUCCESS_ARRIVED = 104;
    static final int MSG_START_RUN_ON_TOP = 105;
    static final int MSG_STOP_RUN_ON_TOP = 106;

}
