/*
 * Sends keyboard events to one counter per event kind through a single shared instance. The
 * counters are static fields, so every caller updates the same tallies and resetAll clears them
 * together.
 */
package keyboard.stats;

import com.lorlemex.keyboard.struct.AutoCorrectEvent;
import com.lorlemex.keyboard.struct.SwipeEvent;
import com.lorlemex.keyboard.struct.TransliterationEvent;

/**
 * Counts auto-correct, swipe and transliteration events of the keyboard.
 */
public class KeyboardStats {
    private static final KeyboardStats INSTANCE = new KeyboardStats();
    private static SwipeCounter swipeCounter = new SwipeCounter();
    private static AutoCorrectCounter autoCorrectCounter = new AutoCorrectCounter();
    private static TransliterationCounter transliterationCounter = new TransliterationCounter();

    private KeyboardStats() {

    }

    /**
     * Returns the eagerly created instance, so no lazy setup or locking is involved.
     */
    public static KeyboardStats getInstance() {
        return INSTANCE;
    }

    public void onAutoCorrect(AutoCorrectEvent autoCorrectEvent) {
        autoCorrectCounter.onEvent(autoCorrectEvent);
    }

    public void onSwipe(SwipeEvent swipeEvent) {
        swipeCounter.onEvent(swipeEvent);
    }

    public void onTransliteration(TransliterationEvent transliterationEvent) {
        transliterationCounter.onEvent(transliterationEvent);
    }

    /** Reset all stats counter. */
    public void resetAll() {
        // Clears all three counters, including the transliteration counter's segment list.
        autoCorrectCounter.reset();
        swipeCounter.reset();
        transliterationCounter.reset();
    }
}
