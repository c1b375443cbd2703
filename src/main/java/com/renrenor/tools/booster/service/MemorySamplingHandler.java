package com.renrenor.tools.booster.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.common.SystemUtils;

final class MemorySamplingHandler extends Handler {

    final private MemoryMonitor monitor;

    MemorySamplingHandler(MemoryMonitor monitor, Looper looper) {
        super(looper);
        this.monitor = monitor;
    }

    public final void handleMessage(Message msg) {
        boolean flag;
        flag = false;
        switch(msg.what) {
            default:
                break;

            case 101:
                monitor.sampling = false;
                break;

            case 102:
                if(!monitor.sampling) {
                    monitor.sampling = true;
                    if(!hasMessages(100))
                        sendEmptyMessage(100);
                }
                break;

            case 100:
                long totalMem = SystemUtils.getTotalMemory();
                long availMem = SystemUtils.getAvailableMemory();
                if(totalMem > 0L && availMem > 0L && totalMem > availMem)
                {
                    monitor.samplingCount++;
                    boolean needSetting = flag;
                    if(monitor.samplingCount < monitor.samplingLimit)
                        SharedPrefsUtils.putLong(monitor.context, "key_mem_sampling_count", monitor.samplingCount);
                    else
                        needSetting = true;
                    float f = totalMem - availMem;
                    int currentMem = Math.round(f / (float)totalMem * 100F);
                    if(monitor.minMem == 0L && monitor.maxMem == 0L)
                    {
                        monitor.minMem = currentMem;
                        monitor.maxMem = currentMem;
                    } else
                    {
                        flag = false;
                        if(currentMem < monitor.minMem)
                        {
                            flag = true;
                            monitor.minMem = currentMem;
                            SharedPrefsUtils.putInt(monitor.context, "key_min_mem", monitor.minMem);
                        }
                        boolean needRecordFlag = flag;
                        if(currentMem > monitor.maxMem)
                        {
                            needRecordFlag = true;
                            monitor.maxMem = currentMem;
                            SharedPrefsUtils.putInt(monitor.context, "key_max_mem", monitor.maxMem);
                        }
                        if(needSetting && needRecordFlag)
                        {
                            int hightThreshold = (int)Math.floor(monitor.minMem + (7 * (monitor.maxMem - monitor.minMem)) / 10F);
                            if(hightThreshold < 100 && hightThreshold >= 60 && monitor.maxMem - monitor.minMem >= 6)
                            {
                                monitor.currentThreshold = hightThreshold;
                                SharedPrefsUtils.putInt(monitor.context, "key_mem_hight_threshold", monitor.currentThreshold);
                            }
                        }
                    }
                }
                if(monitor.sampling)
                    sendEmptyMessageDelayed(100, monitor.samplingInterval);
                break;
        }
    }
}
