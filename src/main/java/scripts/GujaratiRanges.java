/*
 * Adds rules range 2688 to 2816 (0x0A80 to 0x0B00) and four startRules ranges inside it, the last
 * ending at 2816.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class GujaratiRanges extends LanguageRuleSet {
  public GujaratiRanges() {
    rules.add(new IntRange(2688, 2816));

    startRules.add(new IntRange(2689, 2692));
    startRules.add(new IntRange(2748, 2766));
    startRules.add(new IntRange(2786, 2788));
    startRules.add(new IntRange(2810, 2816));
  }
}
