/*
 * Adds rules range 2816 to 2944 (0x0B00 to 0x0B80) and three startRules ranges that lie inside it.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class OriyaRanges extends LanguageRuleSet {
  public OriyaRanges() {
    rules.add(new IntRange(2816, 2944));

    startRules.add(new IntRange(2817, 2820));
    startRules.add(new IntRange(2876, 2904));
    startRules.add(new IntRange(2914, 2916));
  }
}
