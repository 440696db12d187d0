/*
 * Holds the same ranges as BengaliRanges in its own copy, so editing either class leaves the other
 * unchanged.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class BengaliRangesAlt extends LanguageRuleSet {
  public BengaliRangesAlt() {
    rules.add(new IntRange(2432, 2560));

    startRules.add(new IntRange(2433, 2436));
    startRules.add(new IntRange(2492, 2510));
    startRules.add(new IntRange(2519, 2520));
    startRules.add(new IntRange(2530, 2532));
    startRules.add(new IntRange(2558, 2559));
  }
}
