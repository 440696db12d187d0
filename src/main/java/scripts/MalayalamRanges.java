/*
 * Adds rules range 3328 to 3456 (0x0D00 to 0x0D80) and three startRules ranges, the first
 * beginning at 3328.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class MalayalamRanges extends LanguageRuleSet {
  public MalayalamRanges() {
    rules.add(new IntRange(3328, 3456));

    startRules.add(new IntRange(3328, 3332));
    startRules.add(new IntRange(3387, 3407));
    startRules.add(new IntRange(3426, 3428));
  }
}
