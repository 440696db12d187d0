/*
 * Adds rules range 3072 to 3200 (0x0C00 to 0x0C80) and three startRules ranges, the first
 * beginning at 3072.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class TeluguRanges extends LanguageRuleSet {
  public TeluguRanges() {
    rules.add(new IntRange(3072, 3200));

    startRules.add(new IntRange(3072, 3077));
    startRules.add(new IntRange(3134, 3159));
    startRules.add(new IntRange(3170, 3172));
  }
}
