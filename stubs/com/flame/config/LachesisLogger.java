// Stands in for the maker's keep-alive daemon logger (analytics): keeps the events it is given.
package com.flame.config;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class LachesisLogger {
    /** Each logged event: its code and extras. */
    public static final List<Object[]> events = new ArrayList<>();

    private LachesisLogger() {
    }

    public static void log(int eventCode, Bundle extras) {
        synchronized (events) {
            events.add(new Object[]{eventCode, extras});
        }
    }
}
