/*
 * Subscription and queue base that counts in its inherited AtomicInteger and rejects every offer
 * call with UnsupportedOperationException.
 */
package queues;

import io.reactivex.internal.fuseable.QueueSubscription;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NoOfferQueue<T> extends AtomicInteger implements QueueSubscription<T>, org.reactivestreams.Subscription {
    private static final long serialVersionUID = -6671519529404341862L;

    // Offering is not supported by this queue.
    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
