package com.m.cputemp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.commonlib.util.BackgroundLooper;
import com.m.cputemp.util.FileUtils;
import com.m.cputemp.util.SysFileReader;
import com.m.cputemp.util.SystemPropUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the CPU temperature from the sensors saved with TempSensorConfig, else the thermal zones
 * in sysfs (the battery temperature when no zone can be read) and keeps the last reading. After a cool-down the reported temperature
 * stays at or below the cooled value for a while. Messages: 100 start, 102 stop, 103 refresh.
 */
final class TempMonitor {
    private static final long REFRESH_INTERVAL = 60 * 1000L;
    private static final long COOL_DOWN_WINDOW = 10 * 60 * 1000L;

    static volatile long lastRefreshTime = 0L;

    final Context context;
    final Handler handler;
    volatile boolean monitoring;
    volatile boolean active;
    volatile float lastTemp = -1f;
    volatile long coolDownTime;
    volatile float coolDownTemp;

    TempMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(BackgroundLooper.getBackgroundLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        monitoring = true;
                        active = true;
                        removeMessages(103);
                        sendEmptyMessage(103);
                        break;
                    case 102:
                        monitoring = false;
                        active = false;
                        removeMessages(103);
                        break;
                    case 103:
                        getTemp();
                        removeMessages(103);
                        if (monitoring) {
                            sendEmptyMessageDelayed(103, REFRESH_INTERVAL);
                        }
                        break;
                }
            }
        };
    }

    /** Reads the temperature now. */
    float getTemp() {
        float temp = readSensors();
        if (temp <= 0f) {
            temp = readBattery();
        }
        if (temp > 0f) {
            lastTemp = temp;
        }
        lastRefreshTime = SystemClock.elapsedRealtime();
        return applyCoolDown(lastTemp);
    }

    float getCachedTemp() {
        return applyCoolDown(lastTemp);
    }

    boolean isReady() {
        return lastRefreshTime > 0L && lastTemp > 0f;
    }

    boolean isAvailable() {
        return !findSensors().isEmpty();
    }

    private float applyCoolDown(float temp) {
        if (coolDownTemp > 0f && temp > coolDownTemp
                && SystemClock.elapsedRealtime() - coolDownTime < COOL_DOWN_WINDOW) {
            return coolDownTemp;
        }
        return temp;
    }

    private float readSensors() {
        float max = -1f;
        for (TempSensorConfig config : findSensors()) {
            float temp = readSensor(config);
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    /** A reading in degrees, or -1 when the file gives no plausible value. */
    private static float readSensor(TempSensorConfig config) {
        SysFileReader reader = new SysFileReader(config.path);
        String line;
        try {
            line = reader.readLine();
        } catch (IllegalAccessException e) {
            line = null;
        } finally {
            reader.close();
        }
        if (TextUtils.isEmpty(line)) {
            return -1f;
        }
        try {
            float temp = Float.parseFloat(line) / config.unit;
            config.temperature = temp;
            return temp > 0f && temp < 120f ? temp : -1f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * The sensors saved with TempSensorConfig; else the thermal zones whose type names the CPU (or
     * the platform's sensor), all readable zones when none does, saved once found.
     */
    private synchronized List<TempSensorConfig> findSensors() {
        List<TempSensorConfig> saved = TempSensorConfig.loadAll(context);
        if (!saved.isEmpty()) {
            return saved;
        }
        List<TempSensorConfig> cpu = new ArrayList<TempSensorConfig>();
        List<TempSensorConfig> all = new ArrayList<TempSensorConfig>();
        String platform = SystemPropUtils.getPlatform("");
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                TempSensorConfig config = new TempSensorConfig();
                config.path = new File(zone, "temp").getAbsolutePath();
                String type = FileUtils.readFirstLine(new File(zone, "type").getAbsolutePath());
                config.sensor = type == null ? "" : type;
                try {
                    config.index = Integer.parseInt(zone.getName().substring("thermal_zone".length()));
                } catch (NumberFormatException e) {
                    continue;
                }
                String value = FileUtils.readFirstLine(config.path);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                try {
                    config.unit = Math.abs(Float.parseFloat(value)) >= 1000f ? 1000 : 1;
                } catch (NumberFormatException e) {
                    continue;
                }
                config.date = String.valueOf(System.currentTimeMillis());
                all.add(config);
                String name = config.sensor.toLowerCase();
                if (name.contains("cpu") || name.contains("tsens") || name.contains("soc")
                        || (!TextUtils.isEmpty(platform) && name.contains(platform.toLowerCase()))) {
                    cpu.add(config);
                }
            }
        }
        List<TempSensorConfig> sensors = cpu.isEmpty() ? all : cpu;
        TempSensorConfig.saveAll(context, sensors);
        return sensors;
    }

    private float readBattery() {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int temp = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            return temp / 10f;
        } catch (Exception e) {
            return -1f;
        }
    }
}
