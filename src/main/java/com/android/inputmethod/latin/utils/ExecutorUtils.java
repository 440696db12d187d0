package com.android.inputmethod.latin.utils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread per name, so that tasks of one kind run in order. */
public final class ExecutorUtils {
    private static final HashMap<String, ExecutorService> sExecutors = new HashMap<>();

    private ExecutorUtils() {
    }

    public static synchronized ExecutorService getExecutor(final String name) {
        ExecutorService executor = sExecutors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                final Thread thread = new Thread(runnable, name);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            });
            sExecutors.put(name, executor);
        }
        return executor;
    }
}
