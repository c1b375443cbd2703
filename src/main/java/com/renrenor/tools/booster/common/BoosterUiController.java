/*
 * Counts how many holders of each integer type currently use the booster UI. It broadcasts an
 * enter action to the app's own package when the first type is retained and an exit action when
 * none remain. retain and release update the counts under the class lock and post messages to a
 * Handler, which sends the broadcasts and flips the Listener's active flag. suspendExit opens a
 * 15-second window in which exits are dropped. The next retain or the delayed timeout closes that
 * window, and the timeout sends the exit itself if nothing is retained by then.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class BoosterUiController
{
    /**
     * The field is static, but getInstance only ever creates one controller. It is written only
     * inside handleMessage.
     */
    private static boolean suppressExit = false;
    private Context context = null;
    /**
     * Maps a caller-defined type to its number of outstanding retain calls. A type is removed when
     * its count would reach zero, so size() is the number of distinct active types and 0 means
     * nothing holds the UI.
     */
    private Map<Integer, Integer> usageCounts = new HashMap();
    private Listener listener;

    private BoosterUiController(Context context)
    {
        this.context = context;
    }

    private static BoosterUiController instance;
    /**
     * Lazily creates the single controller. The first caller's Context is kept for every later
     * broadcast, and Contexts passed afterwards are ignored.
     */
    private static synchronized BoosterUiController getInstance(Context context)
    {
        if (instance == null) {
            instance = new BoosterUiController(context);
        }
        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the first instance, and every branch below runs on that thread.
     */
    Handler handler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SUSPEND_EXIT:
                    BoosterUiController.suppressExit = true;
                    removeMessages(MSG_CANCEL_SUSPEND_EXIT);
                    // Removing a pending cancel before re-posting restarts the 15000 ms window.
                    // Calling suspendExit twice, 10 s apart, therefore holds exits until 25 s
                    // after the first call.
                    sendEmptyMessageDelayed(MSG_CANCEL_SUSPEND_EXIT, 15000L);
                    break;
                case MSG_CANCEL_SUSPEND_EXIT:
                    // An exit is queued only if suppression is still on and no type is retained.
                    // That exit message is handled after suppressExit is cleared on the next line,
                    // so its branch does broadcast.
                    if ((BoosterUiController.suppressExit) && (BoosterUiController.this.usageCounts.size() == 0)) {
                        sendEmptyMessage(BoosterUiController.MSG_EXIT_BOOSTER_APP);
                    }
                    BoosterUiController.suppressExit = false;
                    removeMessages(MSG_CANCEL_SUSPEND_EXIT);
                    break;
                case MSG_ENTER_BOOSTER_APP:
                    try
                    {
                        // The listener is switched only when its state differs, but the enter
                        // broadcast is sent either way.
                        if (BoosterUiController.this.listener != null)
                            if (!BoosterUiController.this.listener.isActive()) {
                                BoosterUiController.this.listener.setActive(true);
                            }
                        Intent intent = new Intent(ACTION_ENTER_BOOSTERUI);
                        intent.setPackage(BoosterUiController.this.context.getPackageName());
                        BoosterUiController.this.context.sendBroadcast(intent);
                    }
                    catch (Exception localException1)
                    {
                    }
                    break;
                case MSG_EXIT_BOOSTER_APP:
                    try
                    {
                        // While suppressed, the exit is dropped rather than deferred. The later
                        // cancel message re-sends it if nothing has been retained by then.
                        if (!suppressExit) {
                            if ((BoosterUiController.this.listener != null))
                                if (BoosterUiController.this.listener.isActive()) {
                                    BoosterUiController.this.listener.setActive(false);
                                }
                            Intent intent = new Intent(ACTION_EXIT_BOOSTERUI);
                            intent.setPackage(BoosterUiController.this.context.getPackageName());
                            BoosterUiController.this.context.sendBroadcast(intent);
                        }
                    }
                    catch (Exception localException2)
                    {
                    }
                    break;
            }
        }
    };
    private static final int MSG_ENTER_BOOSTER_APP = 101;
    private static final int MSG_EXIT_BOOSTER_APP = 100;
    private static final int MSG_CANCEL_SUSPEND_EXIT = 103;
    private static final int MSG_SUSPEND_EXIT = 102;
    private static final String ACTION_EXIT_BOOSTERUI = "action_exit_boosterui";
    private static final String ACTION_ENTER_BOOSTERUI = "action_enter_boosterui";

    public static void setListener(Context context, Listener listener)
    {
        getInstance(context).listener = listener;
    }

    public static void suspendExit(Context context)
    {
        getInstance(context).handler.sendEmptyMessage(MSG_SUSPEND_EXIT);
    }

    /**
     * Synchronized on the class, like release, so count updates never interleave. Posting the
     * cancel message first ends any suspend window as soon as something re-enters.
     */
    public static synchronized void retain(Context context, Integer type)
    {
        BoosterUiController controller = getInstance(context);
        controller.handler.sendEmptyMessage(MSG_CANCEL_SUSPEND_EXIT);
        Integer count = (Integer)controller.usageCounts.get(type);
        int oldSize = controller.usageCounts.size();
        if (count == null) {
            controller.usageCounts.put(type, Integer.valueOf(1));
        } else {
            controller.usageCounts.put(type, Integer.valueOf(((Integer)controller.usageCounts.get(type)).intValue() + 1));
        }
        int newSize = controller.usageCounts.size();
        // Enter is sent only on the 0-to-1 change in distinct types. A second retain of the same
        // type, or a retain of another type while one is held, sends nothing.
        if ((oldSize == 0) && (newSize == 1)) {
            controller.handler.sendEmptyMessage(MSG_ENTER_BOOSTER_APP);
        }
    }

    public static synchronized void release(Context context, Integer type)
    {
        BoosterUiController controller = getInstance(context);
        // Releasing a type that isn't held leaves the map unchanged, but an exit is still posted
        // if the map is empty.
        Integer count = (Integer)controller.usageCounts.get(type);
        if (count != null)
        {
            if (count.intValue() > 1) {
                controller.usageCounts.put(type, Integer.valueOf(count.intValue() - 1));
            } else {
                controller.usageCounts.remove(type);
            }
        }
        int newSize = controller.usageCounts.size();
        // Exit is posted whenever the map is empty after a release, not only on the change to
        // empty. Extra release calls therefore repeat the exit broadcast unless suppression is on.
        if (newSize == 0) {
            controller.handler.sendEmptyMessage(MSG_EXIT_BOOSTER_APP);
        }
    }

    public abstract interface Listener
    {
        public abstract void setActive(boolean paramBoolean);

        public abstract boolean isActive();
    }
}
