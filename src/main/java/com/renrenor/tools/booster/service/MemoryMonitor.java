package com.renrenor.tools.booster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.android.commonlib.util.BackgroundLooper;
import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.guru.BoosterStatsHandler;
import com.titan.binder.mgr.BinderManager;

import java.util.Random;

public class MemoryMonitor {

    private static MemoryMonitor instance = null;

    private static MemoryService serviceInstance = null;


    private static long defaultTimeout = 100000L;// 100 seconds
    private static long afterBoostTimeout = 100000L;

    Context context = null;

    private float threshold = 0.7f;

    int minMem = 0;
    int maxMem = 0;
    int currentThreshold = 0;//Record the current high memory threshold

    // Timer related
    int samplingLimit = 2160;// Number of counts
    long samplingCount = 0L;// Indicates the number of acquisitions currently performed
    long samplingInterval = 0L;
    boolean sampling = false;

    Handler handler = null;


    public static float getHighThreshold(Context context)
    {
        float defaultThreshold = CloudProperty.getFloat(context, "config.prop", "memory_default_high_threshold", 0.7f);
        int gapThreshold = SharedPrefsUtils.getInt(context, "key_mem_hight_threshold", 0);
        if (gapThreshold > 0)
        {
            return gapThreshold/100.0f;
        }
        return defaultThreshold;
    }

    private MemoryMonitor(Context context) {
        this.context = context;
        threshold = CloudProperty.getFloat(this.context, "config.prop", "memory_default_high_threshold", 0.7f);


        samplingLimit = CloudProperty.getInt(this.context, "config.prop", "memory_sampling_count", 1440);
        samplingInterval = CloudProperty.getLong(this.context, "config.prop", "memory_sampling_interval", 120000L);
        if (samplingInterval < 60000)
        {
            samplingInterval = 120000;
        }

        samplingCount = SharedPrefsUtils.getLong(this.context, "key_mem_sampling_count", 0L);
        minMem = SharedPrefsUtils.getInt(this.context, "key_min_mem", 0);
        maxMem = SharedPrefsUtils.getInt(this.context, "key_max_mem", 0);
        currentThreshold = (int)(getHighThreshold(context) * 100f);

        if (minMem > maxMem)
        {
            minMem = 0;
            maxMem = 0;
            samplingCount = 0;
        }
    }

    public static MemoryMonitor getInstance(Context context)
    {
        synchronized (MemoryMonitor.class)
        {
            if ( instance == null) {
                instance = new MemoryMonitor(context);
            }
        }
        return instance;
    }

    /**
     * Starts the periodic memory sampling that learns the high-usage threshold; calling it again
     * while sampling runs does nothing.
     */
    public void startIntervalMonitor()
    {
        synchronized (this)
        {
            if (handler == null) {
                handler = new MemorySamplingHandler(this, BackgroundLooper.getBackgroundLooper());
            }
        }
        handler.sendEmptyMessage(102);
    }

    public static MemoryService getServiceInstance(Context context)
    {
        synchronized (MemoryService.class)
        {
            if ( serviceInstance == null) {
                serviceInstance = new MemoryService(context);
            }
        }
        return serviceInstance;
    }

    static public void reportThreshold(Context context, float threshold) {
        IMemory remoteService = getRemoteService(context);
        if (remoteService != null) {
            try {
                remoteService.setThreshold(threshold);
            } catch (Exception e) {

            }
        }
    }

    static public void reportTime(Context context, long usedSize) {
        IMemory remoteService = getRemoteService(context);
        if (remoteService != null) {
            try {
                remoteService.reportMemory(usedSize);
            } catch (Exception e) {

            }
        }
    }

    public static float queryMemory(Context context, int position) {
        IMemory remoteService = getRemoteService(context);
        float value;
        if (remoteService == null) {
            value = MemoryService.readUsedRatio();
        } else {
            try {
                value = remoteService.getUsage(position);
            } catch (Exception e) {
                value = MemoryService.readUsedRatio();
            }
        }

        return value;
    }

    static public IMemory getRemoteService(Context context) {
        IBinder binder = BinderManager.getService(context,"svc_key_mem");

        IMemory remoteService = null;
        if (binder != null) {
            try {
                remoteService = IMemory.Stub.asInterface(binder);
            } catch (Exception e) {
                remoteService = null;
            }
        }

        return remoteService;
    }

    static final class MemSample {
        public String label = null;
        public long startTime = -1L;
        public float value = -1.0f;
        public boolean active = false;
        public float baseline = 0.0f;
        private long windowMs = -1L;

        public MemSample(String label, long windowValue) {
            this.label = label;
            this.windowMs = windowValue;
        }

        public final boolean shouldSample(long currentTime) {
            if (!active) {
                return true;
            } else if (windowMs <= 0L) {
                return false;
            } else if (currentTime < startTime || currentTime > (startTime + windowMs)) {
                return true;
            } else {
                return false;
            }
        }

    }


    static public class MemoryService extends IMemory.Stub {

        private Context context = null;
        MemSample beforeBoost = new MemSample("beforeBoost", defaultTimeout);
        MemSample afterBoost = new MemSample("afterBoost", afterBoostTimeout);
        MemSample floatWindowSample = new MemSample("showMemOnFloatWindow", defaultTimeout);
        MemSample homeSample = new MemSample("showMemOnHome", defaultTimeout);

        private Random random = new Random();

        MemoryService(Context context) {
            this.context = context;
        }

        static float readUsedRatio() {
            long availMem = SystemUtils.getAvailableMemory();
            long totalMem = SystemUtils.getTotalMemory();
            long usedMem = totalMem - availMem;

            return (usedMem > 0 && totalMem > 0 && usedMem <= totalMem) ? ((usedMem * 100) / totalMem) / 100f : 0.0f;
        }

        @Override
        public final float getUsage(int location) throws RemoteException {
            float currentValue = readUsedRatio();
            float retValue = currentValue;
            long curTime = SystemClock.elapsedRealtime();

            if (!afterBoost.shouldSample(curTime)) {
                if (retValue > afterBoost.value) {
                    if (retValue > afterBoost.baseline) {
                        retValue = afterBoost.baseline - (random.nextInt(3) + 1) / 100f;
                        if (retValue < 0.0f) {
                            retValue = afterBoost.value;
                        }
                    }

                }
            }

            if (retValue < (currentValue - 0.12f)) {
                retValue = currentValue - (random.nextInt(4) + 2) / 100f;
            }

            MemSample monitor = null;
            switch (location) {
                case 1:
                    monitor = floatWindowSample;
                    break;
                case 2:
                    monitor = homeSample;
                    break;
                default:
                    break;
            }
            monitor.active = true;
            monitor.startTime = curTime;
            monitor.value = retValue;
            return retValue;
        }

        @Override
        public final void setThreshold(float threshold) throws RemoteException {
            if (threshold > 0.0f && threshold < 1.0f) {
                beforeBoost.startTime = SystemClock.elapsedRealtime();
                beforeBoost.value = threshold;
                beforeBoost.active = true;
            }
        }

        @Override
        public final void reportMemory(long usedMemory) throws RemoteException {
            float percentage = 0.0f;
            if (usedMemory > 0L) {
                long totalMemory = SystemUtils.getTotalMemory();
                long kbUsedMemory = usedMemory / 1024;
                if (totalMemory > 0L) {
                    percentage = ((float) kbUsedMemory) / totalMemory;
                }
            }

            long curTime = SystemClock.elapsedRealtime();
            float retValue = readUsedRatio();
            if (!beforeBoost.shouldSample(curTime)) {
                if (retValue > beforeBoost.value) {
                    retValue = beforeBoost.value;
                }
            }
            if (!floatWindowSample.shouldSample(curTime)) {
                if (retValue > floatWindowSample.value) {
                    retValue = floatWindowSample.value;
                }
            }

            if (!homeSample.shouldSample(curTime)) {
                if (retValue > homeSample.value) {
                    retValue = homeSample.value;
                }
            }

            // Inside the after-boost window, a higher reading is dropped and a lower one is kept as is
            boolean ignoreFlag = false;
            boolean samplingFlag = false;
            if (afterBoost.shouldSample(curTime)) {
                samplingFlag = true;
            } else if (retValue > afterBoost.value) {
                return;
            } else {
                ignoreFlag = true;
            }

            float boostedValue = retValue;
            if (!ignoreFlag) {
                if (percentage > 0.001f) {
                    if (percentage <= 0.06f) {
                        boostedValue = retValue - percentage;
                    } else {
                        boostedValue = retValue - (random.nextInt(2) + 1) / 100f;
                    }
                } else {
                    boostedValue = retValue - (random.nextInt(2) + 1) / 100f;
                }
            }

            if (boostedValue < 0.02f) {
                boostedValue = 0.02f;
                retValue = 0.02f;
            }

            afterBoost.active = true;
            afterBoost.value = boostedValue;
            afterBoost.startTime = curTime;
            if (samplingFlag) {
                afterBoost.baseline = retValue;
            }

            try
            {
                Intent intent = new Intent("action_mem_changed");
                intent.setPackage(context.getPackageName());

                context.sendBroadcast(intent);
            }
            catch (Exception ex)
            {
            }
        }

        @Override
        public final void recordEvent(int stat) throws RemoteException {
            BoosterStatsHandler.recordEvent(stat);
        }

        @Override
        public final void recordPair(int key, int value) throws RemoteException {
            BoosterStatsHandler.recordPair(key, value);
        }

        @Override
        public final void recordPairCount(int key, int value) throws RemoteException {
            BoosterStatsHandler.recordPairCount(key, value);
        }
    }
}
