package com.lib.feedback.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU and memory figures sent with a feedback; memory in bytes, from /proc/meminfo.
 */
public final class DeviceInfo {

    public static int cpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long memoryTotal() {
        return readMemInfo("MemTotal:");
    }

    public static long memoryFree() {
        return readMemInfo("MemFree:") + readMemInfo("Cached:");
    }

    private static long readMemInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) * 1024L;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0L;
    }
}
