/*
 * Repeats the DevanagariRanges rules range and four startRules ranges in its own copy; edits there
 * never reach this class.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class DevanagariRangesI extends LanguageRuleSet {
  public DevanagariRangesI() {
    rules.add(new IntRange(2304, 2431));

    startRules.add(new IntRange(2304, 2308));
    startRules.add(new IntRange(2362, 2384));
    startRules.add(new IntRange(2385, 2392));
    startRules.add(new IntRange(2402, 2404));
  }
}
