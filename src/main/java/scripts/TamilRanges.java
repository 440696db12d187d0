/*
 * Adds rules range 2944 to 3072 (0x0B80 to 0x0C00) and three startRules ranges that lie inside it.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class TamilRanges extends LanguageRuleSet {
  public TamilRanges() {
    rules.add(new IntRange(2944, 3072));

    startRules.add(new IntRange(2946, 2947));
    startRules.add(new IntRange(3006, 3022));
    startRules.add(new IntRange(3031, 3032));
  }
}
