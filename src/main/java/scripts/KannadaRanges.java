/*
 * Adds rules range 3200 to 3328 (0x0C80 to 0x0D00) and three startRules ranges that lie inside it.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class KannadaRanges extends LanguageRuleSet {
  public KannadaRanges() {
    rules.add(new IntRange(3200, 3328));

    startRules.add(new IntRange(3201, 3204));
    startRules.add(new IntRange(3260, 3287));
    startRules.add(new IntRange(3298, 3300));
  }
}
