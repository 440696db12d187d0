/*
 * Deque whose offer inserts at the head, so a thread pool runs the newest tasks first.
 */
package app.threading;

import java.util.concurrent.LinkedBlockingDeque;

public class TaskQueue extends LinkedBlockingDeque {
    @Override
    public boolean offer(Object obj) {
        return super.offerFirst(obj);
    }
}
