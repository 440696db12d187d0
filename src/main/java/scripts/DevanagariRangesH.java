/*
 * Holds only the DevanagariRanges rules range and adds nothing to startRules.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class DevanagariRangesH extends LanguageRuleSet {
  public DevanagariRangesH() {
    rules.add(new IntRange(2304, 2431));
  }
}
