/*
 * Two rules ranges starting at ASCII 'A' and 'a', with upper bounds one code past 'Z' and 'z'.
 */
package scripts;

import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.util.IntRange;

public class LatinRanges extends LanguageRuleSet {
  public LatinRanges() {
    rules.add(new IntRange(65, 91));
    rules.add(new IntRange(97, 123));
  }
}
