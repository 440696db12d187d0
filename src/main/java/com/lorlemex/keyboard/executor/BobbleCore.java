package com.lorlemex.keyboard.executor;

import app.threading.DefaultTaskExecutors;
import app.threading.ExecutorPool;
import app.threading.TaskExecutors;

/** Holds the app's one set of task executors. */
public final class BobbleCore {
    private static volatile BobbleCore instance;
    private final TaskExecutors executorSupplier = new DefaultTaskExecutors();

    private BobbleCore() {
    }

    public static BobbleCore getInstance() {
        if (instance == null) {
            synchronized (BobbleCore.class) {
                if (instance == null) {
                    instance = new BobbleCore();
                }
            }
        }
        return instance;
    }

    public TaskExecutors getExecutorSupplier() {
        return executorSupplier;
    }

    public static ExecutorPool getCommonExecutor() {
        return getInstance().getExecutorSupplier().forCommonThreadTasks();
    }
}
