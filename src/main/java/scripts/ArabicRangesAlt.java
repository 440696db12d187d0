/*
 * Holds the same single rules range as ArabicRanges, as a separate copy.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class ArabicRangesAlt extends LanguageRuleSet {
  public ArabicRangesAlt() {
    rules.add(new IntRange(1536, 1792));
  }
}
