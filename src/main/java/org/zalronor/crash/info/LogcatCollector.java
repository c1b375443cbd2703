/*
 * Runs "logcat -d -v time -t 500" as a child process, which dumps the last 500 log lines with
 * timestamps and exits, and passes its output stream to the report as "logcat.txt". Any failure,
 * including a refused exec, is swallowed, so the report simply lacks the log.
 */
package org.zalronor.crash.info;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.zalronor.crash.Collector;
import org.zalronor.crash.CrashReport;

/**
 * 收集并保存Logcat信息
 */
public final class LogcatCollector extends Collector {

    @Override
    public void collect(CrashReport report, Throwable throwable) {
        List<String> command = new ArrayList<String>();
        command.add("logcat");
        command.add("-d");
        command.add("-v");
        command.add("time");
        command.add("-t");
        command.add("500");
        try {
            Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
            InputStream inputStream = process.getInputStream();
            report.getWriter().putStream("logcat.txt", inputStream);
        } catch (Throwable ignored) {
        }
    }
}
