package app.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A fixed pool of threads taking tasks in the order they are submitted. */
public class ExecutorPool extends ThreadPoolExecutor {
    ExecutorPool(int numThreads, ThreadFactory threadFactory) {
        super(numThreads, numThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory);
    }
}
