/*
 * Single process-wide ReentrantLock behind a singleton; the thread name argument is ignored, and
 * unlockThread must be called by the holding thread once per successful lock.
 */
package app.language;

import java.util.concurrent.locks.ReentrantLock;

public final class LayoutLock {
    public static final LayoutLock INSTANCE = new LayoutLock();
    private static final ReentrantLock lock = new ReentrantLock();

    public final void lockThread(@org.jetbrains.annotations.NotNull()
    java.lang.String threadName) {
        lock.lock();
    }

    public final boolean tryLockThread(@org.jetbrains.annotations.NotNull()
    java.lang.String threadName) {
        return lock.tryLock();
    }

    public final void unlockThread() {
        lock.unlock();
    }

    private LayoutLock() {}
}
