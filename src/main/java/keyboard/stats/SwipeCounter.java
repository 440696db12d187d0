/*
 * Tallies swipe commits and reverts in two counters that start at zero and can be reset. Any other
 * event kind is ignored.
 */
package keyboard.stats;

import com.lorlemex.keyboard.struct.SwipeEvent;

public class SwipeCounter {
    private int commitCount;
    private int revertCount;

    public SwipeCounter() {
        reset();
    }

    public void onEvent(SwipeEvent swipeEvent) {
        // A null event throws NullPointerException from the switch.
        switch (swipeEvent) {
            case Commit:
                commitCount++;
                break;
            case Revert:
                revertCount++;
                break;
        }
    }

    public void reset() {
        commitCount = 0;
        revertCount = 0;
    }
}
