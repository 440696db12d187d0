/*
 * Fixed-size executor: core and maximum are both numThreads, and queued tasks start in the order
 * the given TaskQueue yields them.
 */
package app.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPool extends ThreadPoolExecutor {
    BoundedThreadPool(int numThreads, ThreadFactory threadFactory, TaskQueue queue) {
        super(numThreads, numThreads, 0, TimeUnit.MILLISECONDS, queue, threadFactory);
    }
}
