/*
 * Tallies auto-correct commits and reverts in two counters that start at zero and can be reset.
 * Any other event kind is ignored.
 */
package keyboard.stats;

import com.lorlemex.keyboard.struct.AutoCorrectEvent;

public class AutoCorrectCounter {
    private int commitCount;
    private int revertCount;

    public AutoCorrectCounter() {
        reset();
    }

    public void onEvent(AutoCorrectEvent autoCorrectEvent) {
        // A null event throws NullPointerException from the switch.
        switch (autoCorrectEvent) {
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
