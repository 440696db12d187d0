/*
 * Holds the same two rules ranges as LatinRanges, as a separate copy.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class LatinRangesAlt extends LanguageRuleSet {
  public LatinRangesAlt() {
    rules.add(new IntRange(65, 91));
    rules.add(new IntRange(97, 123));
  }
}
