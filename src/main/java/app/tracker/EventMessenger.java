package app.tracker;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.core.UploadStrategy;
import app.data.EventSource;
import app.selector.BundleEventHandler;
import app.storage.PrefsStore;
import app.strategy.ImmediateUploadStrategy;
import app.strategy.ManualUploadStrategy;
import app.strategy.NormalUseUploadStrategy;
import app.util.SessionStats;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;
import org.alex.analytics.biz.core.domain.EventEnvelope;

/**
 * Queues the service's events and runs its messages on one thread. Messages: 2, 3, 5 and 10 check
 * the queued events under the normal-use strategy, 13 under the immediate one; 12 adds a use time,
 * 15 a live time and 16 a screen-on time.
 */
public final class EventMessenger {

    public static final class State {
        public final AtomicBoolean uploading = new AtomicBoolean(false);
    }

    public ServiceCore core;
    public final State state = new State();
    public final EventSource source = new EventSource();
    public final Handler handler;

    EventMessenger() {
        HandlerThread thread = new HandlerThread("xAlex");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                EventMessenger.this.handleMessage(msg);
            }
        };
    }

    private void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 2:
            case 3:
            case 5:
            case 10:
                checkUpload(data, new NormalUseUploadStrategy());
                break;
            case 13:
                checkUpload(data, new ImmediateUploadStrategy());
                break;
            case 12:
                SessionStats.addAppUseDuration(data.getLong("b_k_p_u_t"));
                break;
            case 15:
                SessionStats.addLiveDuration(data.getString("b_k_p_n"),
                        data.getLong("b_k_e_t_p") - data.getLong("b_k_s_t_p"));
                break;
            case 16:
                PrefsStore.putLong("s_k_s_o_t_i_m", PrefsStore.getLong("s_k_s_o_t_i_m") + data.getLong("b_k_s_o_d_t"));
                break;
            default:
                break;
        }
    }

    /**
     * Lets the strategy decide on the batch in the message, or on an empty one when there is none.
     */
    private void checkUpload(Bundle data, UploadStrategy strategy) {
        EventBatch batch = (EventBatch) data.getParcelable("b_k_e_d");
        if (batch == null) {
            batch = EventEnvelope.create(null, null, createExtras(null, false));
            data.putParcelable("b_k_e_d", batch);
        }
        batch.strategy = strategy;
        new BundleEventHandler().handleBundle(data, this);
    }

    public void flush() {
        handler.sendEmptyMessage(5);
    }

    public void sendCode(int code) {
        handler.sendEmptyMessage(code);
    }

    /**
     * Sends every pending event now, whatever the interval.
     */
    public void dispatchPending() {
        final Bundle data = new Bundle();
        EventEnvelope envelope = EventEnvelope.create(null, null, createExtras(null, true));
        envelope.strategy = new ManualUploadStrategy();
        data.putParcelable("b_k_e_d", envelope);
        handler.post(new Runnable() {
            @Override
            public void run() {
                new BundleEventHandler().handleBundle(data, EventMessenger.this);
            }
        });
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void send(AppEvent event, boolean now) {
        source.add(event, now);
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putParcelable("b_k_e_d", EventEnvelope.create(event, event.getModuleName(), createExtras(event, now)));
        message.what = now ? 13 : 5;
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Takes the events out of the queue as sent; there is no analytics server behind this service.
     */
    public void upload(List<AppEvent> events) {
        if (!state.uploading.compareAndSet(false, true)) {
            return;
        }
        try {
            source.remove(events);
            PrefsStore.putLong("l_u_t", System.currentTimeMillis());
            PrefsStore.putInt("u_e_f_c", 0);
        } finally {
            state.uploading.set(false);
        }
    }

    public static Bundle createExtras(AppEvent event, boolean now) {
        Bundle extras = new Bundle();
        extras.putBoolean("now", now);
        extras.putString("session_id", ServiceCore.Holder.getInstance().sessionId);
        if (event != null) {
            extras.putInt("event_id", event.id);
        }
        return extras;
    }

    public static long getLastUploadTime() {
        return PrefsStore.getLong("l_u_t");
    }
}
