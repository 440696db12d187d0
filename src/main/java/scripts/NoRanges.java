/*
 * Adds nothing to the inherited rule lists, leaving them as LanguageRuleSet sets them up.
 */
package scripts;

import app.language.check.LanguageRuleSet;

public class NoRanges extends LanguageRuleSet {
  public NoRanges() {}
}
