/*
 * Base for per-language character checks built on two IntRange lists. Every character of a string
 * must fall in one of the rules ranges, and the first character must avoid all of the startRules
 * ranges. The constructor only creates both lists, empty.
 */
package app.language.check;

import com.lorlemex.keyboard.util.IntRange;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LanguageRuleSet {
    protected ArrayList rules;
    protected ArrayList startRules;

    protected LanguageRuleSet() {
        rules = new ArrayList();
        startRules = new ArrayList();
    }

    public boolean matchesAllCharacters(String s) {
        // Empty input is false and a null string throws. With no rules, every non-empty string
        // fails because no range can contain its first character.
        if (s.length() == 0)
            return false;

        for (int i = 0; i < s.length(); i++) {
            boolean foundInRange = false;
            for (IntRange range : (ArrayList<IntRange>) rules) {
                if (range.contains(s.charAt(i))) {
                    foundInRange = true;
                    break;
                }
            }
            if (!foundInRange)
                return false;
        }
        return true;
    }

    // True when the first character lies in none of the startRules ranges
    public boolean firstCharacterAllowed(String text) {
        // When startRules is empty, any non-empty text passes.
        if (text == null || text.length() == 0) {
            return false;
        }
        char c = text.charAt(0);
        Iterator it = startRules.iterator();
        while (it.hasNext()) {
            IntRange range = (IntRange) it.next();
            if (range.contains(c)) {
                return false;
            }
        }
        return true;
    }
}
