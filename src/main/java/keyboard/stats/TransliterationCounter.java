/*
 * Splits transliteration input into space-separated segments, recording each segment as a point of
 * the characters typed and backspaces pressed.
 */
package keyboard.stats;

import com.lorlemex.keyboard.struct.TransliterationEvent;

import java.util.ArrayList;

import app.model2.Point2;

public class TransliterationCounter {
    /**
     * The char fields act as unsigned 16-bit counters, wrapping to 0 after 65535.
     */
    private char charCount;
    private char backspaceCount;

    private ArrayList segments;

    public TransliterationCounter() {
        segments = new ArrayList();
        reset();
    }

    private void resetCounters() {
        charCount = 0;
        backspaceCount = 0;
    }

    public void onEvent(TransliterationEvent transliterationEvent) {
        switch (transliterationEvent) {
            case CharacterInput:
                charCount++;
                break;
            case SpaceInput:
                // A space with no characters saves nothing but still drops any backspaces counted.
                // For example, 'a', 'b', backspace, space stores (2, 1).
                if (charCount != 0) {
                    segments.add(new Point2(charCount, backspaceCount));
                }

                resetCounters();
                break;
            case BackspaceInput:
                backspaceCount++;
                break;
        }
    }

    public void reset() {
        resetCounters();
        segments.clear();
    }
}
