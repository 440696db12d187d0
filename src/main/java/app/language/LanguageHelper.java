/*
 * Derives, from the current layout held by ActiveLanguages, the language tag, language ids,
 * dictionary versions and merged dictionary descriptors that other code reports or loads, and maps
 * a language code and layout type to an icon drawable. English and Latin layouts are combined with
 * other active layouts whose language id appears in the comma-separated merged Latin file id kept
 * in LanguagePrefs; containsFileId is the shared membership test for that list. Every member is
 * static and reads these singletons on each call, so results follow whatever layout is current at
 * the moment of the call.
 */
package app.language;

import ai.mint.keyboard.R;

import android.util.Pair;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import country.CountryInfo;

/**
 * Declared abstract and holds only static members, so it is used without creating an instance;
 * nothing is cached between calls.
 */
public abstract class LanguageHelper {

    /**
     * Exact, case-sensitive codes that isIndicLanguageActive accepts; a regional variant such as
     * "ta_LK" has to be listed on its own to match.
     */
    private static final String[] INDIC_LANGUAGE_CODES = {"bn", "as", "hi", "ml", "mr", "te", "ta", "gu", "pa", "kn", "ar", "raj", "bho", "ur", "brx", "doi", "ks", "kok", "mai", "mwr", "ne", "or", "sa", "sat", "sn", "ta_LK"};

    /**
     * Fixed-size list view backed by the array above, kept so that membership can be checked with
     * contains instead of a manual loop.
     */
    private static final List INDIC_LANGUAGE_LIST = Arrays.asList(INDIC_LANGUAGE_CODES);

    /**
     * Builds a hyphen-joined tag of "en" followed by the merged Latin language codes. For example,
     * with merged codes [fr, de] the result is "en-fr-de"; with none it is plain "en". It returns
     * an empty string when the current layout is not English, which getLanguageTag never triggers
     * because it only calls this for English.
     */
    private static String buildEnglishLanguageTag() {
        String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        // Case-insensitive check, so a stored code of "EN" also takes the merged-tag path.
        if (languageCode.equalsIgnoreCase("en")) {
            List<String> langCodes = LanguageHelper.getMergedLatinLanguageCodes();
            String langCodePrefix = "en";
            // getMergedLatinLanguageCodes never includes "en" itself and returns at most two
            // codes, so the tag has at most three parts.
            if (ValueUtils.not(langCodes.isEmpty())) {
                StringBuilder en = new StringBuilder(langCodePrefix);
                for (String langCode : langCodes) {
                    en.append("-").append(langCode);
                }
                return en.toString();
            }
            return langCodePrefix;
        }
        return "";
    }

    /**
     * For English returns the merged tag, such as "en-fr"; for any other layout it returns the raw
     * language code unchanged, for example "hi".
     */
    public static String getLanguageTag() {
        LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
        if (currentLayout.getLanguageCode().equalsIgnoreCase("en")) {
            return buildEnglishLanguageTag();
        } else {
            return currentLayout.getLanguageCode();
        }
    }

    /**
     * Returns the language ids the current layout's dictionary covers, as strings. A Latin layout
     * reports every id in the merged Latin file id list, split on commas without trimming, or only
     * the Latin id when that list is blank. Any other layout reports its own id alone, so the
     * array is never empty.
     */
    public static String[] getLanguageIds() {
        LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
        if (currentLayout.getLanguageId() == CountryInfo.getLatinLanguageId()) {
            // An empty array from getMergedLatinFileIds means the merged preference is blank, so
            // the Latin id alone is returned.
            if (getMergedLatinFileIds().length == 0) {
                return new String[]{String.valueOf(CountryInfo.getLatinLanguageId())};
            } else {
                return getMergedLatinFileIds();
            }

        } else {
            return new String[]{String.valueOf(currentLayout.getLanguageId())};
        }
    }

    /**
     * Returns a one-element array with the dictionary version to use. English uses the stored
     * merged Latin version when a merged file id is set; otherwise, and for every other language,
     * the current layout's own version is used.
     */
    public static String[] getDictVersions() {

        LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();

        // An exact, case-sensitive "en" match, unlike the case-insensitive check in
        // getLanguageTag.
        if (currentLayout.getLanguageCode().equals("en")) {
            String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
            // A blank merged file id, or one equal to exactly "1", falls through to the layout's
            // own version below.
            if (ValueUtils.isNotBlank(mergedLatinFileId) && !mergedLatinFileId.equals("1")) {
                return new String[]{String.valueOf(LanguagePrefs.getInstance().getMergedLatinDictVersion())};
            }
        }

        return new String[]{String.valueOf(currentLayout.getCurrentVersion())};
    }

    // Dictionary file id and version of the current layout (merged latin ones for English)
    public static Pair getDictIdAndVersion(){
        // The pair holds a file id string first and a version second. The English branch applies
        // the same blank-or-"1" test as getDictVersions and returns the stored merged id and
        // version; in every other case the id is an empty string and the version comes from the
        // current layout.
        LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();

        if (currentLayout.getLanguageCode().equals("en")) {
            String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
            if (ValueUtils.isNotBlank(mergedLatinFileId) && !mergedLatinFileId.equals("1"))
                return new Pair(mergedLatinFileId,LanguagePrefs.getInstance().getMergedLatinDictVersion());

        }
        return new Pair("",currentLayout.getCurrentVersion());
    }

    /**
     * Joins getLanguageIds with commas, for example ["12", "34"] gives "12,34". If that lookup
     * throws, such as when no current layout is available, the stack trace is printed and the
     * default language id is returned as a single-id string.
     */
    public static String getLanguageIdsString() {
        try {
            return String.join(",", getLanguageIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(CountryInfo.getDefaultLanguageId());
    }

    /**
     * Passes straight through to getMergedDictInfo; the raw Pair it returns is taken as holding
     * two strings, which both of its branches produce.
     */
    public static Pair<String, String> getLanguageCodeAndVersionForEvent(LayoutsModel languageLayout) {
        return getMergedDictInfo(languageLayout);
    }

    /**
     * Returns a pair of hyphen-joined language codes and matching hyphen-joined dictionary
     * versions for the given layout. For a Latin layout, other active layouts whose id appears in
     * the merged Latin file id list are added in ascending language-code order; any other layout
     * yields only its own code and version. Any exception thrown while building this is swallowed,
     * and the caller gets a pair of two empty strings instead.
     */
    public static Pair getMergedDictInfo(LayoutsModel languageLayout) {
        try {
            StringBuilder mergedDictLanguage;
            StringBuilder mergedDictionaries;

            // Only the layout whose id equals the Latin language id is merged; the current layout
            // is not consulted here, only the argument.
            if (CountryInfo.getLatinLanguageId() == languageLayout.getLanguageId()) {
                ArrayList<LayoutsModel> dictionaries = new ArrayList<>();
                // Tracks language codes already taken, so two active layouts with the same code
                // add only one dictionary, and the given layout's own code is never added twice.
                HashSet<String> languageCodes = new HashSet<>();
                dictionaries.add(languageLayout);
                languageCodes.add(languageLayout.getLanguageCode());
                String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
                // The given layout is already in the list as its first element, so each later
                // layout is placed relative to it and to the others in sorted position.
                for (final LayoutsModel layoutsModel: (List<LayoutsModel>) ActiveLanguages.getInstance().getActiveLayouts()) {
                    // Layouts that share the given layout's language id are skipped. A skipped
                    // layout's code is still recorded in the set even when its id is absent from
                    // the merged list.
                    if (layoutsModel.getLanguageId() != languageLayout.getLanguageId() && !languageCodes.contains(layoutsModel.getLanguageCode())) {
                        languageCodes.add(layoutsModel.getLanguageCode());
                        // The membership test compares each trimmed comma-separated entry exactly
                        // against the language id as a decimal string.
                        if (containsFileId(mergedLatinFileId, layoutsModel.getLanguageId())) {
                            // keep the merged dictionaries sorted by language code
                            int i = 0;
                            // Linear insertion: walk past every entry whose code sorts at or
                            // before the new code, then insert at that index. A null code walks to
                            // the end of the list. With the given "en" layout at version 12,
                            // adding "fr" at version 3 gives [en, fr], and then adding "de" at
                            // version 5 gives [de, en, fr].
                            while (i < dictionaries.size()) {
                                LayoutsModel latinDictionaries = dictionaries.get(i);
                                String localLanguageCode = layoutsModel.getLanguageCode();
                                if (localLanguageCode == null || localLanguageCode.compareTo(latinDictionaries.getLanguageCode()) >= 0) {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            // Because of this sorted insert, the given layout can move away from
                            // index 0, and the codes and versions below are emitted in the new
                            // order.
                            dictionaries.add(i, layoutsModel);
                        }
                    }
                }
                // Continuing the example, the codes become "de-en-fr" and the versions "5-12-3";
                // position i in one string always matches position i in the other.
                mergedDictLanguage = new StringBuilder(dictionaries.get(0).getLanguageCode());
                mergedDictionaries = new StringBuilder(String.valueOf(dictionaries.get(0).getCurrentVersion()));
                for (int i = 1; i < dictionaries.size(); i++) {
                    final LayoutsModel dictionary = dictionaries.get(i);
                    mergedDictLanguage.append("-").append(dictionary.getLanguageCode());
                    mergedDictionaries.append("-").append(dictionary.getCurrentVersion());
                }
            } else {
                mergedDictLanguage = new StringBuilder(languageLayout.getLanguageCode());
                mergedDictionaries = new StringBuilder(String.valueOf(languageLayout.getCurrentVersion()));
            }
            return new Pair(mergedDictLanguage.toString(), mergedDictionaries.toString());
        } catch (Exception ignored) {

        }
        // Reached only when an exception was caught above; both parts are empty strings rather
        // than null.
        return new Pair("", "");
    }

    /**
     * Collects the codes of active non-English layouts whose id appears in the merged Latin file
     * id list, keeping their active-layout order and stopping after two. The LinkedHashSet drops
     * repeated codes and keeps insertion order. When nothing matches, the result is an empty list.
     */
    public static ArrayList<String> getMergedLatinLanguageCodes() {
        Collection<String> codes = new LinkedHashSet<>();
        String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
        long langId = 0;
        // The counter starts at 1 and the loop breaks when it reaches 3, so at most two codes are
        // collected.
        int i = 1;
        for (LayoutsModel model: (List<LayoutsModel>) ActiveLanguages.getInstance().getActiveLayouts()) {
            // English layouts are skipped because the caller, buildEnglishLanguageTag, already
            // starts the tag with "en".
            if (!(model.getLanguageCode().equalsIgnoreCase("en"))) {
                if (containsFileId(mergedLatinFileId, model.getLanguageId())) {
                    // The loop stops at the first matching layout found after two codes have been
                    // collected, so the order of the active layouts decides which two codes are
                    // kept.
                    if (i >= 3) {
                        break;
                    }
                    // Only compares with the id of the last added layout, so it skips back-to-back
                    // layouts that share an id; repeated codes that are not adjacent are removed
                    // by the set.
                    if (langId != model.getLanguageId()) {
                        codes.add(model.getLanguageCode());
                        langId = model.getLanguageId();
                        i++;
                    }
                }
            }
        }
        // Copied into a new list so that callers get an ArrayList in the set's insertion order.
        return new ArrayList<>(codes);
    }

    /**
     * Splits the stored merged Latin file id on commas without trimming, so "12,34" gives ["12",
     * "34"] and "12, 34" gives ["12", " 34"]. A blank value yields an empty array, which
     * getLanguageIds treats as having no merged dictionary.
     */
    public static String[] getMergedLatinFileIds() {
        String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
        String[] accentsFileIds = {};

        if (ValueUtils.isBlank(mergedLatinFileId)) return accentsFileIds;
        else return mergedLatinFileId.split(",");
    }

    /**
     * True when any comma-separated entry, trimmed, equals the decimal form of the id. For
     * example, "12, 34" contains 34, while "1234" does not contain 12 because whole entries are
     * compared, not substrings.
     */
    private static boolean containsFileId(String fileIds, long languageId) {
        String id = String.valueOf(languageId);
        for (String part : fileIds.split(",")) {
            if (part.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks an icon drawable for a language code and layout type, with the dark or light variant
     * chosen by the system dark mode. The type is matched case-insensitively and "macronian"
     * shares the transliteration icons. A null type, an unknown type, or a code missing from the
     * matching block returns -1. When the type does match a block, languageCode must be non-null,
     * since a switch on a null String throws NullPointerException.
     */
    public static int getSystemThemeLayoutIcon(String languageCode, String layoutType) {

        // Follows the device-wide dark mode setting; getKeyboardThemeLayoutIcon instead follows
        // the keyboard theme.
        boolean isNightMode = CommonUtils.isDarkMode(BobbleApp.getInstance().getApplicationContext());

        // Each block returns from inside its switch, so at most one block can produce an icon; a
        // code not listed falls through the later type checks, which fail, and ends at -1.
        if (layoutType != null && (layoutType.equalsIgnoreCase("inscript"))) {
            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_inscript_dark : R.drawable.as_inscript_light;
                case "bn":
                    return isNightMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_inscript_dark : R.drawable.hi_inscript_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_inscript_dark : R.drawable.ml_inscript_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_inscript_dark : R.drawable.mr_inscript_light;

                case "te":
                    return isNightMode ? R.drawable.te_inscript_dark : R.drawable.te_inscript_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_inscript_dark : R.drawable.gu_inscript_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_inscript_dark : R.drawable.pa_inscript_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_inscript_dark : R.drawable.kn_inscript_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_inscript_dark : R.drawable.raj_inscript_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_inscript_dark : R.drawable.bho_inscript_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_inscript_dark : R.drawable.ur_inscript_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_inscript_dark : R.drawable.brx_inscript_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_inscript_dark : R.drawable.doi_inscript_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_inscript_dark : R.drawable.kok_inscript_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_inscript_dark : R.drawable.mai_inscript_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_inscript_dark : R.drawable.mwr_inscript_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_inscript_dark : R.drawable.ne_inscript_light;

                case "or":
                    return isNightMode ? R.drawable.or_inscript_dark : R.drawable.or_inscript_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_inscript_dark : R.drawable.sa_inscript_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_inscript_dark : R.drawable.sat_inscript_light;

                // The Sri Lankan Tamil variant shares the Tamil inscript icon.
                case "ta_LK":
                    return isNightMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_inscript_dark : R.drawable.sn_inscript_light;

                // Here "mni" reuses the Bengali inscript icon, whereas the varnmala block below
                // gives it its own icon.
                case "mni":
                    return isNightMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;

            }
        }
        // The transliteration block covers a different set of codes from the other types; for
        // example "si" is listed here but "as" is not, so "as" returns -1 for this type.
        if (layoutType != null && (layoutType.equalsIgnoreCase("transliteration") || layoutType.equalsIgnoreCase("macronian"))) {
            switch (languageCode) {
                case "bn":
                    return isNightMode ? R.drawable.bn_transliteration_dark : R.drawable.bn_transliteration_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_transliteration_dark : R.drawable.hi_transliteration_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_transliteration_dark : R.drawable.ml_transliteration_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_transliteration_dark : R.drawable.mr_transliteration_light;

                case "te":
                    return isNightMode ? R.drawable.te_transliteration_dark : R.drawable.te_transliteration_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_transliteration_dark : R.drawable.gu_transliteration_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_transliteration_dark : R.drawable.pa_transliteration_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_transliteration_dark : R.drawable.kn_transliteration_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_transliteration_dark : R.drawable.ne_transliteration_light;

                case "si":
                    return isNightMode ? R.drawable.si_transliteration_dark : R.drawable.si_transliteration_light;

                case "or":
                    return isNightMode ? R.drawable.or_transliteration_dark : R.drawable.or_transliteration_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_transliteration_dark : R.drawable.ur_transliteration_light;

                case "ta_LK":
                    return isNightMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;

            }
        }
        // Unlike the inscript and indic blocks, "mni" maps to its own varnmala icon here, and "si"
        // is also covered.
        if (layoutType != null && layoutType.equalsIgnoreCase("varnmala")) {
            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_varnmala_dark : R.drawable.as_varnmala_light;

                case "bn":
                    return isNightMode ? R.drawable.bn_varnmala_dark : R.drawable.bn_varnmala_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_varnmala_dark : R.drawable.hi_varnmala_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_varnmala_dark : R.drawable.ml_varnmala_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_varnmala_dark : R.drawable.mr_varnmala_light;

                case "te":
                    return isNightMode ? R.drawable.te_varnmala_dark : R.drawable.te_varnmala_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_varnmala_dark : R.drawable.gu_varnmala_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_varnmala_dark : R.drawable.pa_varnmala_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_varnmala_dark : R.drawable.kn_varnmala_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_varnmala_dark : R.drawable.raj_varnmala_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_varnmala_dark : R.drawable.bho_varnmala_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_varnmala_dark : R.drawable.brx_varnmala_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_varnmala_dark : R.drawable.doi_varnmala_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_varnmala_dark : R.drawable.kok_varnmala_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_varnmala_dark : R.drawable.mai_varnmala_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_varnmala_dark : R.drawable.mwr_varnmala_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_varnmala_dark : R.drawable.ne_varnmala_light;

                case "or":
                    return isNightMode ? R.drawable.or_varnmala_dark : R.drawable.or_varnmala_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_varnmala_dark : R.drawable.sa_varnmala_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_varnmala_dark : R.drawable.sat_varnmala_light;

                case "ta_LK":
                    return isNightMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_varnmala_dark : R.drawable.sn_varnmala_light;

                case "si":
                    return isNightMode ? R.drawable.si_varnmala_dark : R.drawable.si_varnmala_light;

                case "mni":
                    return isNightMode ? R.drawable.mni_varnmala_dark : R.drawable.mni_varnmala_light;

            }
        }
        // In the indic block "mni" again maps to the Bengali icons, and "ta_LK" and "si" are not
        // listed, so they return -1.
        if (layoutType != null && layoutType.equalsIgnoreCase("indic")) {

            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_indic_dark : R.drawable.as_indic_light;

                case "bn":
                    return isNightMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_indic_dark : R.drawable.hi_indic_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_indic_dark : R.drawable.ml_indic_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_indic_dark : R.drawable.mr_indic_light;

                case "te":
                    return isNightMode ? R.drawable.te_indic_dark : R.drawable.te_indic_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_indic_dark : R.drawable.ta_indic_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_indic_dark : R.drawable.gu_indic_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_indic_dark : R.drawable.pa_indic_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_indic_dark : R.drawable.kn_indic_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_indic_dark : R.drawable.raj_indic_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_indic_dark : R.drawable.bho_indic_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_indic_dark : R.drawable.ur_indic_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_indic_dark : R.drawable.brx_indic_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_indic_dark : R.drawable.doi_indic_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_indic_dark : R.drawable.kok_indic_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_indic_dark : R.drawable.mai_indic_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_indic_dark : R.drawable.mwr_indic_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_indic_dark : R.drawable.ne_indic_light;

                case "or":
                    return isNightMode ? R.drawable.or_indic_dark : R.drawable.or_indic_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_indic_dark : R.drawable.sa_indic_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_indic_dark : R.drawable.sat_indic_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_indic_dark : R.drawable.sn_indic_light;

                case "mni":
                    return isNightMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;
            }
        }

        // A value of -1 signals that no icon was found; callers must check for it before using the
        // result as a drawable id.
        return -1;
    }

    /**
     * Same mapping as getSystemThemeLayoutIcon, except that dark or light follows the current
     * keyboard theme and the varnmala block also covers "mni_mtei". It has the same -1 result for
     * an unmatched type or code and the same non-null requirement on languageCode.
     */
    public static int getKeyboardThemeLayoutIcon(String languageCode, String layoutType) {

        // Dark icons are used whenever the active keyboard theme is not a light theme, regardless
        // of the device setting.
        boolean isNightMode = !CurrentKeyboardTheme.getInstance().getTheme().isLightTheme();

        if (layoutType != null && (layoutType.equalsIgnoreCase("inscript"))) {
            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_inscript_dark : R.drawable.as_inscript_light;
                case "bn":
                    return isNightMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_inscript_dark : R.drawable.hi_inscript_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_inscript_dark : R.drawable.ml_inscript_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_inscript_dark : R.drawable.mr_inscript_light;

                case "te":
                    return isNightMode ? R.drawable.te_inscript_dark : R.drawable.te_inscript_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_inscript_dark : R.drawable.gu_inscript_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_inscript_dark : R.drawable.pa_inscript_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_inscript_dark : R.drawable.kn_inscript_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_inscript_dark : R.drawable.raj_inscript_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_inscript_dark : R.drawable.bho_inscript_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_inscript_dark : R.drawable.ur_inscript_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_inscript_dark : R.drawable.brx_inscript_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_inscript_dark : R.drawable.doi_inscript_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_inscript_dark : R.drawable.kok_inscript_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_inscript_dark : R.drawable.mai_inscript_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_inscript_dark : R.drawable.mwr_inscript_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_inscript_dark : R.drawable.ne_inscript_light;

                case "or":
                    return isNightMode ? R.drawable.or_inscript_dark : R.drawable.or_inscript_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_inscript_dark : R.drawable.sa_inscript_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_inscript_dark : R.drawable.sat_inscript_light;

                case "ta_LK":
                    return isNightMode ? R.drawable.ta_inscript_dark : R.drawable.ta_inscript_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_inscript_dark : R.drawable.sn_inscript_light;

                case "mni":
                    return isNightMode ? R.drawable.bn_inscript_dark : R.drawable.bn_inscript_light;

            }
        }
        if (layoutType != null && (layoutType.equalsIgnoreCase("transliteration") || layoutType.equalsIgnoreCase("macronian"))) {
            switch (languageCode) {
                case "bn":
                    return isNightMode ? R.drawable.bn_transliteration_dark : R.drawable.bn_transliteration_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_transliteration_dark : R.drawable.hi_transliteration_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_transliteration_dark : R.drawable.ml_transliteration_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_transliteration_dark : R.drawable.mr_transliteration_light;

                case "te":
                    return isNightMode ? R.drawable.te_transliteration_dark : R.drawable.te_transliteration_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_transliteration_dark : R.drawable.gu_transliteration_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_transliteration_dark : R.drawable.pa_transliteration_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_transliteration_dark : R.drawable.kn_transliteration_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_transliteration_dark : R.drawable.ne_transliteration_light;

                case "si":
                    return isNightMode ? R.drawable.si_transliteration_dark : R.drawable.si_transliteration_light;

                case "or":
                    return isNightMode ? R.drawable.or_transliteration_dark : R.drawable.or_transliteration_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_transliteration_dark : R.drawable.ur_transliteration_light;

                case "ta_LK":
                    return isNightMode ? R.drawable.ta_transliteration_dark : R.drawable.ta_transliteration_light;

            }
        }
        if (layoutType != null && layoutType.equalsIgnoreCase("varnmala")) {
            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_varnmala_dark : R.drawable.as_varnmala_light;

                case "bn":
                    return isNightMode ? R.drawable.bn_varnmala_dark : R.drawable.bn_varnmala_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_varnmala_dark : R.drawable.hi_varnmala_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_varnmala_dark : R.drawable.ml_varnmala_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_varnmala_dark : R.drawable.mr_varnmala_light;

                case "te":
                    return isNightMode ? R.drawable.te_varnmala_dark : R.drawable.te_varnmala_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_varnmala_dark : R.drawable.gu_varnmala_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_varnmala_dark : R.drawable.pa_varnmala_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_varnmala_dark : R.drawable.kn_varnmala_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_varnmala_dark : R.drawable.raj_varnmala_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_varnmala_dark : R.drawable.bho_varnmala_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_varnmala_dark : R.drawable.brx_varnmala_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_varnmala_dark : R.drawable.doi_varnmala_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_varnmala_dark : R.drawable.kok_varnmala_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_varnmala_dark : R.drawable.mai_varnmala_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_varnmala_dark : R.drawable.mwr_varnmala_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_varnmala_dark : R.drawable.ne_varnmala_light;

                case "or":
                    return isNightMode ? R.drawable.or_varnmala_dark : R.drawable.or_varnmala_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_varnmala_dark : R.drawable.sa_varnmala_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_varnmala_dark : R.drawable.sat_varnmala_light;

                case "ta_LK":
                    return isNightMode ? R.drawable.ta_varnmala_dark : R.drawable.ta_varnmala_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_varnmala_dark : R.drawable.sn_varnmala_light;

                case "si":
                    return isNightMode ? R.drawable.si_varnmala_dark : R.drawable.si_varnmala_light;

                case "mni":
                    return isNightMode ? R.drawable.mni_varnmala_dark : R.drawable.mni_varnmala_light;
                // This code has a varnmala icon only in this theme-based lookup; the system-theme
                // version returns -1 for it.
                case "mni_mtei":
                    return isNightMode ? R.drawable.mni_mtei_varnmala_dark : R.drawable.mni_mtei_varnmala_light;

            }
        }
        if (layoutType != null && layoutType.equalsIgnoreCase("indic")) {

            switch (languageCode) {
                case "as":
                    return isNightMode ? R.drawable.as_indic_dark : R.drawable.as_indic_light;

                case "bn":
                    return isNightMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;

                case "hi":
                    return isNightMode ? R.drawable.hi_indic_dark : R.drawable.hi_indic_light;

                case "ml":
                    return isNightMode ? R.drawable.ml_indic_dark : R.drawable.ml_indic_light;

                case "mr":
                    return isNightMode ? R.drawable.mr_indic_dark : R.drawable.mr_indic_light;

                case "te":
                    return isNightMode ? R.drawable.te_indic_dark : R.drawable.te_indic_light;

                case "ta":
                    return isNightMode ? R.drawable.ta_indic_dark : R.drawable.ta_indic_light;

                case "gu":
                    return isNightMode ? R.drawable.gu_indic_dark : R.drawable.gu_indic_light;

                case "pa":
                    return isNightMode ? R.drawable.pa_indic_dark : R.drawable.pa_indic_light;

                case "kn":
                    return isNightMode ? R.drawable.kn_indic_dark : R.drawable.kn_indic_light;

                case "raj":
                    return isNightMode ? R.drawable.raj_indic_dark : R.drawable.raj_indic_light;

                case "bho":
                    return isNightMode ? R.drawable.bho_indic_dark : R.drawable.bho_indic_light;

                case "ur":
                    return isNightMode ? R.drawable.ur_indic_dark : R.drawable.ur_indic_light;

                case "brx":
                    return isNightMode ? R.drawable.brx_indic_dark : R.drawable.brx_indic_light;

                case "doi":
                    return isNightMode ? R.drawable.doi_indic_dark : R.drawable.doi_indic_light;

                case "kok":
                    return isNightMode ? R.drawable.kok_indic_dark : R.drawable.kok_indic_light;

                case "mai":
                    return isNightMode ? R.drawable.mai_indic_dark : R.drawable.mai_indic_light;

                case "mwr":
                    return isNightMode ? R.drawable.mwr_indic_dark : R.drawable.mwr_indic_light;

                case "ne":
                    return isNightMode ? R.drawable.ne_indic_dark : R.drawable.ne_indic_light;

                case "or":
                    return isNightMode ? R.drawable.or_indic_dark : R.drawable.or_indic_light;

                case "sa":
                    return isNightMode ? R.drawable.sa_indic_dark : R.drawable.sa_indic_light;

                case "sat":
                    return isNightMode ? R.drawable.sat_indic_dark : R.drawable.sat_indic_light;

                case "sn":
                    return isNightMode ? R.drawable.sn_indic_dark : R.drawable.sn_indic_light;

                case "mni":
                    return isNightMode ? R.drawable.bn_indic_dark : R.drawable.bn_indic_light;
            }
        }

        // Same no-icon value as the system-theme lookup, so both methods can be handled the same
        // way by callers.
        return -1;
    }

    /**
     * True only when the current layout has a non-null code that is in the Indic list and the
     * layout is not in transliteration mode. For example, "hi" typed natively gives true, "hi" in
     * transliteration mode gives false, and "en" gives false.
     */
    public static boolean isIndicLanguageActive() {
        LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
        String languageCode = currentLayout.getLanguageCode();
        if (languageCode != null) {
            // Transliteration mode overrides the language check, so an Indic language typed
            // through transliteration is reported as not active.
            if (currentLayout.isTransliterationMode()) {
                return false;
            }
            return INDIC_LANGUAGE_LIST.contains(languageCode);
        } else {
            return false;
        }
    }

    /**
     * Checks whether the given layout id appears in the voice model's comma-separated keyboard
     * layout ids. Empty or whitespace-only entries are skipped before parsing; each remaining
     * entry is parsed as it stands, so "3,5" matched against 5 gives true.
     */
    public static boolean isVoiceLanguageForLayout(VoiceLanguagesModel voiceLanguagesModel, long currentLanguageId) {
        // A trailing comma produces no extra element, because String.split drops trailing empty
        // strings.
        String[] split = voiceLanguagesModel.getKeyboardLayoutIds().split(",");
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if (!split[i].trim().isEmpty()) {
                list.add(Long.parseLong(split[i]));
            }
        }

        // Each Long is unboxed for the comparison, so ids are compared by value rather than by
        // reference.
        for (Long aLong : list) {
            if (aLong == currentLanguageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins items with commas and adds a separator only once the text built so far is non-blank.
     * For example, ["a", "b"] gives "a,b", and an empty list gives an empty string.
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder("");
        for (String item : list) {
            if (ValueUtils.isNotBlank(sb.toString())) {
                sb.append(",");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Posts the plain string "reloadAiDictIntent" on the application bus; subscribers have to
     * match this exact string to react.
     */
    public static void postReloadAiDictIntent(){
        BobbleApp.getInstance().bus().post("reloadAiDictIntent");
    }

    /**
     * Posts the plain string "reloadSmartComposeDictIntent" on the same bus, so listeners match on
     * the literal value just as with the AI dictionary event.
     */
    public static void postReloadSmartComposeDictIntent() {
        BobbleApp.getInstance().bus().post("reloadSmartComposeDictIntent");
    }
}
