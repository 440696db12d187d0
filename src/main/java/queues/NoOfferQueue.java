package queues;

import am.c_2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance is itself an AtomicInteger, so it carries an atomic int counter.
 */
public abstract class NoOfferQueue<T> extends AtomicInteger implements c_2<T>, fr.c_2 {
    private static final long serialVersionUID = -6671519529404341862L;

    // Offering is not supported by this queue.
    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
