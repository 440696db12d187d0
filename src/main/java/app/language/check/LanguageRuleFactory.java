/*
 * Maps a language code to a new LanguageRuleSet subclass instance. Codes with no entry, and
 * createDefault, give NoRanges, so callers never receive null. Each call builds a fresh object, so
 * the range lists are never shared between callers.
 */
package app.language.check;

import scripts.ArabicRanges;
import scripts.ArabicRangesAlt;
import scripts.BengaliRanges;
import scripts.BengaliRangesAlt;
import scripts.BengaliRangesB;
import scripts.DevanagariRanges;
import scripts.DevanagariRangesA;
import scripts.DevanagariRangesB;
import scripts.DevanagariRangesC;
import scripts.DevanagariRangesD;
import scripts.DevanagariRangesE;
import scripts.DevanagariRangesF;
import scripts.DevanagariRangesG;
import scripts.DevanagariRangesH;
import scripts.DevanagariRangesI;
import scripts.DevanagariRangesJ;
import scripts.DevanagariRangesK;
import scripts.DevanagariRangesL;
import scripts.GujaratiRanges;
import scripts.KannadaRanges;
import scripts.LatinRanges;
import scripts.LatinRangesAlt;
import scripts.MalayalamRanges;
import scripts.NoRanges;
import scripts.OriyaRanges;
import scripts.TamilRanges;
import scripts.TeluguRanges;

public abstract class LanguageRuleFactory {
    public static LanguageRuleSet createDefault() {
        // Gives the same type as an unrecognised code in forLanguageCode.
        return new NoRanges();
    }

    public static LanguageRuleSet forLanguageCode(String languageCode) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // code. Matching is exact and case-sensitive, so "HI" falls through to NoRanges.
        switch (languageCode) {
            case "as":
                return new BengaliRanges();
            case "bho":
                return new DevanagariRanges();
            case "brx":
                return new DevanagariRangesA();
            case "doi":
                return new DevanagariRangesB();
            case "kok":
                return new DevanagariRangesD();
            case "mai":
                return new DevanagariRangesE();
            case "mni":
                return new BengaliRangesB();
            case "mrw":
                return new DevanagariRangesG();
            case "mr":
                return new DevanagariRangesF();
            case "raj":
                return new DevanagariRangesI();
            case "ne":
                return new DevanagariRangesH();
            case "sa":
                return new DevanagariRangesJ();
            case "sat":
                return new DevanagariRangesK();
            case "sn":
                return new DevanagariRangesL();
            case "bn":
                return new BengaliRangesAlt();
            case "gu":
                return new GujaratiRanges();
            case "hi":
                return new DevanagariRangesC();
            case "en":
                return new LatinRanges();
            case "in":
                // "in" gets its own LatinRangesAlt, separate from the LatinRanges used for "en".
                return new LatinRangesAlt();
            case "kn":
                return new KannadaRanges();
            case "ml":
                return new MalayalamRanges();
            case "or":
                return new OriyaRanges();
            case "si":
            case "ur":
                // "si" and "ur" fall through to the same ArabicRangesAlt case.
                return new ArabicRangesAlt();
            case "ta":
                return new TamilRanges();
            case "te":
                return new TeluguRanges();
            case "ar":
                return new ArabicRanges();
            default:
                // Returning an object instead of null lets callers use the result without a null
                // check.
                return new NoRanges();
        }
    }
}
