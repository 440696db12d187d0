/*
 * Decides which per-layout language resources need fetching and schedules one background job for
 * each, plus a job that folds a language into a shared merged dictionary. For each resource, a URL
 * advertised on a LayoutsModel is compared with the URI that model stores for it. A resource
 * counts as stale when exactly one side is blank or when the file names differ. Some checks also
 * count a resource as stale when its stored file is missing. Every job needs a connected network.
 * Jobs are enqueued as unique work, so repeat requests for the same item while one is queued are
 * dropped, except merge-removal jobs, which are appended to the shared merge chain.
 */
package com.lorlemex.keyboard.languages;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import country.CountryInfo;

/**
 * Stateless apart from its single instance; every decision is read fresh from the layout model,
 * preferences and feature flags on each call.
 */
public class LanguageDownloader {

    /**
     * Created on the first getInstance call and reused afterwards; it is never cleared.
     */
    private static LanguageDownloader sInstance;

    private LanguageDownloader() {

    }

    /**
     * Returns the shared instance, building it on the first call while holding the class lock.
     */
    public static LanguageDownloader getInstance() {
        if (sInstance == null) {
            synchronized (LanguageDownloader.class) {
                sInstance = new LanguageDownloader();
            }
        }
        return sInstance;
    }

    /**
     * Returns true when the resource should be fetched, judged only by names: blank against
     * non-blank on either side counts as a change. Otherwise the text after the last slash of each
     * value is compared, ignoring case. Unlike the other two checks, it never looks at the disk,
     * so a deleted file with an unchanged name is not fetched again.
     */
    private boolean isURLUpdated(String url, String oldURI) {
        if (ValueUtils.isBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            // A value with no slash gives lastIndexOf of -1, so the whole string is used as the
            // file name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String oldFileName = oldURI.substring(oldURI.lastIndexOf("/") + 1);
            return !fileName.equalsIgnoreCase(oldFileName);
        }
        // Both blank, or both null, means there is nothing to fetch.
        return false;
    }

    /**
     * Same rules as the two-argument check, plus two extras. An archive suffix can be stripped
     * from the new name before comparing, because the stored URI names what was unpacked rather
     * than the archive. Equal names still count as stale if the stored path no longer exists on
     * disk.
     */
    private boolean isURLUpdated(String url, String oldURI, boolean xzDevOrZip) {
        if (ValueUtils.isBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // Example: new URL ending in assets_v2.zip becomes assets_v2 and matches a stored URI
            // ending in assets_v2. A name the helper reports as xz loses its .tar.xz suffix. Any
            // other extension is compared unchanged.
            if (xzDevOrZip) {
                String extension = FileUtil.getExtension(fileName);
                if (extension.equals("zip")) {
                    fileName = fileName.replace(".zip", "");
                } else if (extension.equals("xz")) {
                    fileName = fileName.replace(".tar.xz", "");
                }
            }
            String oldFileName = oldURI.substring(oldURI.lastIndexOf("/") + 1);
            // A name match alone is not enough here; if the unpacked file was removed, returning
            // true makes the caller download it again.
            if (fileName.equalsIgnoreCase(oldFileName)) {
                if (!FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(),
                        oldURI)) {
                    return true;
                }
            }
            // Reached when the names differ, or when they match and the stored file exists, which
            // gives false.
            return !fileName.equalsIgnoreCase(oldFileName);
        }
        return false;
    }

    /**
     * Like the three-argument check, but the new URL's .zip is rewritten to .fst before comparing.
     * The stored URI is expected to point at the extracted .fst file.
     */
    private boolean isURLUpdatedWithFstCheck(String url, String oldURI, boolean ignoreZipAppendFst) {
        if (ValueUtils.isBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isBlank(oldURI)) {
            return true;
        }

        if (ValueUtils.isNotBlank(url) && ValueUtils.isNotBlank(oldURI)) {
            if (ignoreZipAppendFst) {
                // Example: a URL ending translit_v4.zip becomes translit_v4.fst, which equals a
                // stored URI ending translit_v4.fst. String.replace changes every occurrence, not
                // only the suffix.
                url = url.replace(".zip", ".fst");
            }
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String oldFileName = oldURI.substring(oldURI.lastIndexOf("/") + 1);
            // Equal names with the stored file missing on disk still report an update, so a
            // deleted model gets fetched again.
            if (fileName.equalsIgnoreCase(oldFileName)) {
                if (!FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(),
                        oldURI)) {
                    return true;
                }
            }
            return !fileName.equalsIgnoreCase(oldFileName);
        }
        return false;
    }

    /**
     * Builds the folder that holds one language's files, under resources/languages inside the
     * app's private directory, with the language id as suffix. Each level is created if absent,
     * and the result of mkdirs is not checked, so repeated calls are harmless. Example: id 7 gives
     * a path ending in languages/ followed by the prefix and 7.
     */
    private String getLanguageDirPath(long languageId) {
        String privateDirPath = AppPrefs.getInstance().getAppPrivateDirectory();
        String resourcesDirPath = privateDirPath + File.separator + "resources";

        // Creating each parent level in turn means the final path exists before any worker writes
        // into it.
        new File(resourcesDirPath).mkdirs();

        String languageDirPath = resourcesDirPath + File.separator + "languages";
        new File(languageDirPath).mkdirs();

        String languageIdDirPath = languageDirPath + File.separator + "bobble_keyboard_language_" + languageId;
        new File(languageIdDirPath).mkdirs();

        return languageIdDirPath;
    }

    /**
     * Same layout as the per-language folder but with a fixed merged suffix. Merge jobs and
     * merge-removal jobs are both pointed here.
     */
    private String getMergedDictDirPath() {

        String privateDirPath = AppPrefs.getInstance().getAppPrivateDirectory();
        String resourcesDirPath = privateDirPath + File.separator + "resources";

        new File(resourcesDirPath).mkdirs();

        String languageDirPath = resourcesDirPath + File.separator + "languages";
        new File(languageDirPath).mkdirs();

        String mergedDirPath = languageDirPath + File.separator + "bobble_keyboard_language_merged";
        new File(mergedDirPath).mkdirs();

        return mergedDirPath;
    }

    /**
     * Runs the same 26 staleness checks, with the same pairings and flag conditions, as
     * downloadLayoutResources, but only counts them. It returns true if at least one resource
     * would be downloaded. The two methods must be kept in step; otherwise a resource either never
     * triggers a download or is checked needlessly.
     */
    private boolean hasResourcesToDownload(LayoutsModel layoutsModel) {
        String newDictionaryURL = layoutsModel.getDictionaryURL();
        String newEmojiMappingURL = layoutsModel.getKeywordEmojiMappingURL();
        String newLatinEmojiMappingURL = layoutsModel.getLatinKeywordEmojiMappingURL();
        String newTransliterationRegexMappingURL = layoutsModel.getTransliterationRegexMappingURL();
        String newTransliterationMappingURL = layoutsModel.getTransliterationMappingURL();
        String newTransliterationDictionaryURL = layoutsModel.getTransliterationDictionaryURL();
        String newTransliterationCharacterMappingURL = layoutsModel.getTransliterationCharacterMappingURL();
        String newTransliterationDictionaryV2URL = layoutsModel.getTransliterationDictionaryV2URL();
        String newTransliterationModelURL = layoutsModel.getTransliterationModelURL();
        String newAppnextBrowserMappingURL = layoutsModel.getAppnextBrowserCategoryMappingURL();
        String newAppnextPlaystoreMappingURL = layoutsModel.getAppnextPlaystoreCategoryMappingURL();
        String newAppnextBrowserDictionaryURL = layoutsModel.getAppnextBrowserCategoryDictionaryURL();
        String newAppnextPlaystoreDictionaryURL = layoutsModel.getAppnextPlaystoreCategoryDictionaryURL();
        String newAppnextBrowserDictionaryV2URL = layoutsModel.getAppnextBrowserCategoryDictionaryV2URL();
        String newAppnextPlaystoreDictionaryV2URL = layoutsModel.getAppnextPlaystoreCategoryDictionaryV2URL();
        String newCalsaRenBrowserDictionaryV2URL = layoutsModel.getCalsaRenBrowserCategoryDictionaryV2URL();
        String newCalsaRenPlaystoreDictionaryV2URL = layoutsModel.getCalsaRenPlaystoreCategoryDictionaryV2URL();
        String newCalsaRenAffiliateAdsURL = layoutsModel.getCalsaRenAffiliateAdsResourcesFileURL();
        String newWordPredictionModelURL = layoutsModel.getWordPredictionModelResourcesFileURL();
        String newInscriptWordPredictionModelURL = layoutsModel.getInscriptWordPredictionModelURL();
        String newContentIconMappingURL = layoutsModel.getContentPanelIconMappingDictionaryURL();
        String newSmartComposeModelURL = layoutsModel.getSmartComposeModelURL();
        String newContentIntentDetectionURL = layoutsModel.getContentIntentDetectionDictionaryURL();
        String newMergedContentIntentDetectionURL = layoutsModel.getMergedContentIntentDetectionDictionaryURL();
        String newLatinEmojiMappingDictionaryURL = layoutsModel.getLatinKeywordEmojiMappingDictionaryURL();
        String newEmojiMappingDictionaryURL = layoutsModel.getKeywordEmojiMappingDictionaryURL();

        // Only whether the count is above zero matters; the exact number is not used.
        int downloadCount = 0;
        if (isURLUpdated(newDictionaryURL, layoutsModel.getDictionaryUri())) {
            downloadCount++;
        }
        // The two older emoji mapping files are counted only while the emoji dictionary mapping
        // switch is off. The two emoji dictionary files further down are counted only while it is
        // on, so a layout never wants both forms.
        if (isURLUpdated(newEmojiMappingURL, layoutsModel.getKeywordEmojiMappingUri()) && !AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadCount++;
        }
        if (isURLUpdated(newLatinEmojiMappingURL, layoutsModel.getLatinKeywordEmojiMappingUri()) && !AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadCount++;
        }
        if (isURLUpdated(newTransliterationMappingURL, layoutsModel.getTransliterationMappingUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newTransliterationRegexMappingURL, layoutsModel.getTransliterationRegexMappingUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newTransliterationDictionaryURL, layoutsModel.getTransliterationDictionaryUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newTransliterationCharacterMappingURL, layoutsModel.getTransliterationCharacterMappingUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newTransliterationDictionaryV2URL, layoutsModel.getTransliterationDictionaryV2Uri())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextBrowserMappingURL, layoutsModel.getAppnextBrowserCategoryMappingURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextPlaystoreMappingURL, layoutsModel.getAppnextPlaystoreCategoryMappingURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextBrowserDictionaryURL, layoutsModel.getAppnextBrowserCategoryDictionaryURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextPlaystoreDictionaryURL, layoutsModel.getAppnextPlaystoreCategoryDictionaryURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newWordPredictionModelURL, layoutsModel.getWordPredictionModelResourcesFileUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newInscriptWordPredictionModelURL, layoutsModel.getInscriptWordPredictionModelUri())) {
            downloadCount++;
        }
        if (isURLUpdated(newSmartComposeModelURL, layoutsModel.getSmartComposeModelURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newContentIconMappingURL, layoutsModel.getContentPanelIconMappingDictionaryUri())) {
            downloadCount++;
        }
        // The transliteration model is compared against its extracted .fst name, and a missing
        // file forces a fetch.
        if (isURLUpdatedWithFstCheck(newTransliterationModelURL, layoutsModel.getTransliterationModelURI(), true)) {
            downloadCount++;
        }
        if (isURLUpdated(newContentIntentDetectionURL, layoutsModel.getContentIntentDetectionDictionaryURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newMergedContentIntentDetectionURL, layoutsModel.getMergedContentIntentDetectionDictionaryURI())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextBrowserDictionaryV2URL, layoutsModel.getAppnextBrowserCategoryDictionaryV2URI())) {
            downloadCount++;
        }
        if (isURLUpdated(newAppnextPlaystoreDictionaryV2URL, layoutsModel.getAppnextPlaystoreCategoryDictionaryV2URI())) {
            downloadCount++;
        }
        if (isURLUpdated(newCalsaRenPlaystoreDictionaryV2URL, layoutsModel.getCalsaRenPlaystoreCategoryDictionaryV2URI())) {
            downloadCount++;
        }
        if (isURLUpdated(newCalsaRenBrowserDictionaryV2URL, layoutsModel.getCalsaRenBrowserCategoryDictionaryV2URI())) {
            downloadCount++;
        }
        // The affiliate-assets resource uses the archive-aware check, so a stored URI without the
        // .zip or .tar.xz suffix still matches.
        if (isURLUpdated(newCalsaRenAffiliateAdsURL, layoutsModel.getCalsaRenAffiliateAdsResourcesFileURI(), true)) {
            downloadCount++;
        }
        // Opposite gate to the older emoji mappings above: these are counted only while the emoji
        // dictionary mapping switch is enabled.
        if (isURLUpdated(newLatinEmojiMappingDictionaryURL, layoutsModel.getLatinKeywordEmojiMappingDictionaryURI()) && AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadCount++;
        }
        if (isURLUpdated(newEmojiMappingDictionaryURL, layoutsModel.getKeywordEmojiMappingDictionaryURI()) && AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadCount++;
        }
        return downloadCount > 0;
    }

    /**
     * Enqueues one download job for each stale resource of the layout, then asks for a
     * merged-dictionary update for its language. Nothing happens at all unless the analytics
     * feature flag is on. Each check repeats the matching one in hasResourcesToDownload, with the
     * same flag gates. Because enqueuing only schedules work, the stored URIs stay unchanged here,
     * so calling again before the jobs finish re-detects the same items.
     */
    private void downloadLayoutResources(LayoutsModel layoutModel) {
        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }
        String newDictionaryURL = layoutModel.getDictionaryURL();
        String newEmojiMappingURL = layoutModel.getKeywordEmojiMappingURL();
        String newLatinEmojiMappingURL = layoutModel.getLatinKeywordEmojiMappingURL();
        String newTransliterationRegexMappingURL = layoutModel.getTransliterationRegexMappingURL();
        String newTransliterationMappingURL = layoutModel.getTransliterationMappingURL();
        String newTransliterationDictionaryURL = layoutModel.getTransliterationDictionaryURL();
        String newTransliterationCharacterMappingURL = layoutModel.getTransliterationCharacterMappingURL();
        String newTransliterationDictionaryV2URL = layoutModel.getTransliterationDictionaryV2URL();
        String newTransliterationModelURL = layoutModel.getTransliterationModelURL();
        String newAppnextBrowserMappingURL = layoutModel.getAppnextBrowserCategoryMappingURL();
        String newAppnextPlaystoreMappingURL = layoutModel.getAppnextPlaystoreCategoryMappingURL();
        String newAppnextBrowserDictionaryURL = layoutModel.getAppnextBrowserCategoryDictionaryURL();
        String newAppnextPlaystoreDictionaryURL = layoutModel.getAppnextPlaystoreCategoryDictionaryURL();
        String newAppnextBrowserDictionaryV2URL = layoutModel.getAppnextBrowserCategoryDictionaryV2URL();
        String newAppnextPlaystoreDictionaryV2URL = layoutModel.getAppnextPlaystoreCategoryDictionaryV2URL();
        String newCalsaRenBrowserDictionaryV2URL = layoutModel.getCalsaRenBrowserCategoryDictionaryV2URL();
        String newCalsaRenPlaystoreDictionaryV2URL = layoutModel.getCalsaRenPlaystoreCategoryDictionaryV2URL();
        String newCalsaRenAffiliateAdsURL = layoutModel.getCalsaRenAffiliateAdsResourcesFileURL();
        String newWordPredictionModelURL = layoutModel.getWordPredictionModelResourcesFileURL();
        String newInscriptWordPredictionModelURL = layoutModel.getInscriptWordPredictionModelURL();
        String newContentIconMappingURL = layoutModel.getContentPanelIconMappingDictionaryURL();
        String smartComposeModelURL = layoutModel.getSmartComposeModelURL();
        String newContentIntentDetectionURL = layoutModel.getContentIntentDetectionDictionaryURL();
        String newMergedContentIntentDetectionURL = layoutModel.getMergedContentIntentDetectionDictionaryURL();
        String newLatinEmojiMappingDictionaryURL = layoutModel.getLatinKeywordEmojiMappingDictionaryURL();
        String newEmojiMappingDictionaryURL = layoutModel.getKeywordEmojiMappingDictionaryURL();

        // Each stale URL is paired with its own file type; the type decides the target folder, any
        // checksum, and how the worker treats the file.
        if (isURLUpdated(newDictionaryURL, layoutModel.getDictionaryUri())) {
            downloadFile(layoutModel, newDictionaryURL, FILE_TYPE.TYPE_DICTIONARY);
        }
        if (isURLUpdated(newEmojiMappingURL, layoutModel.getKeywordEmojiMappingUri()) && !AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadFile(layoutModel, newEmojiMappingURL, FILE_TYPE.TYPE_EMOJI_MAPPING);
        }
        // Archive-aware comparison, matching the counting pass, so an unpacked affiliate bundle
        // whose name equals the archive name minus its suffix is not fetched again.
        if (isURLUpdated(newCalsaRenAffiliateAdsURL, layoutModel.getCalsaRenAffiliateAdsResourcesFileURI(), true)) {
            downloadFile(layoutModel, newCalsaRenAffiliateAdsURL, FILE_TYPE.TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL);
        }
        if (isURLUpdated(newLatinEmojiMappingURL, layoutModel.getLatinKeywordEmojiMappingUri()) && !AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadFile(layoutModel, newLatinEmojiMappingURL, FILE_TYPE.TYPE_LATIN_EMOJI_MAPPING);
        }
        if (isURLUpdated(newTransliterationMappingURL, layoutModel.getTransliterationMappingUri())) {
            downloadFile(layoutModel, newTransliterationMappingURL, FILE_TYPE.TYPE_TRANSLITERATION_MAPPING_URL);
        }
        if (isURLUpdated(newTransliterationRegexMappingURL, layoutModel.getTransliterationRegexMappingUri())) {
            downloadFile(layoutModel, newTransliterationRegexMappingURL, FILE_TYPE.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
        }
        if (isURLUpdated(newTransliterationDictionaryURL, layoutModel.getTransliterationDictionaryUri())) {
            downloadFile(layoutModel, newTransliterationDictionaryURL, FILE_TYPE.TYPE_TRANSLITERATION_DICTIONARY_URL);
        }
        if (isURLUpdated(newTransliterationCharacterMappingURL, layoutModel.getTransliterationCharacterMappingUri())) {
            downloadFile(layoutModel, newTransliterationCharacterMappingURL, FILE_TYPE.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL);
        }
        if (isURLUpdated(newTransliterationDictionaryV2URL, layoutModel.getTransliterationDictionaryV2Uri())) {
            downloadFile(layoutModel, newTransliterationDictionaryV2URL, FILE_TYPE.TYPE_TRANSLITERATION_DICTIONARY_V2_URL);
        }
        if (isURLUpdated(newAppnextBrowserMappingURL, layoutModel.getAppnextBrowserCategoryMappingURI())) {
            downloadFile(layoutModel, newAppnextBrowserMappingURL, FILE_TYPE.TYPE_APPNEXT_BROWSER_MAPPING);
        }
        if (isURLUpdated(newAppnextPlaystoreMappingURL, layoutModel.getAppnextPlaystoreCategoryMappingURI())) {
            downloadFile(layoutModel, newAppnextPlaystoreMappingURL, FILE_TYPE.TYPE_APPNEXT_PLAYSTORE_MAPPING);
        }
        if (isURLUpdated(newAppnextBrowserDictionaryURL, layoutModel.getAppnextBrowserCategoryDictionaryURI())) {
            downloadFile(layoutModel, newAppnextBrowserDictionaryURL, FILE_TYPE.TYPE_APPNEXT_BROWSER_DICTIONARY);
        }
        if (isURLUpdated(newAppnextPlaystoreDictionaryURL, layoutModel.getAppnextPlaystoreCategoryDictionaryURI())) {
            downloadFile(layoutModel, newAppnextPlaystoreDictionaryURL, FILE_TYPE.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
        }
        if (isURLUpdated(newAppnextBrowserDictionaryV2URL, layoutModel.getAppnextBrowserCategoryDictionaryV2URI())) {
            downloadFile(layoutModel, newAppnextBrowserDictionaryV2URL, FILE_TYPE.TYPE_APPNEXT_BROWSER_DICTIONARY_V2);
        }
        if (isURLUpdated(newAppnextPlaystoreDictionaryV2URL, layoutModel.getAppnextPlaystoreCategoryDictionaryV2URI())) {
            downloadFile(layoutModel, newAppnextPlaystoreDictionaryV2URL, FILE_TYPE.TYPE_APPNEXT_PLAYSTORE_DICTIONARY_V2);
        }
        if (isURLUpdated(newCalsaRenPlaystoreDictionaryV2URL, layoutModel.getCalsaRenPlaystoreCategoryDictionaryV2URI())) {
            downloadFile(layoutModel, newCalsaRenPlaystoreDictionaryV2URL, FILE_TYPE.TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2);
        }
        if (isURLUpdated(newCalsaRenBrowserDictionaryV2URL, layoutModel.getCalsaRenBrowserCategoryDictionaryV2URI())) {
            downloadFile(layoutModel, newCalsaRenBrowserDictionaryV2URL, FILE_TYPE.TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2);
        }

        if (isURLUpdated(newWordPredictionModelURL, layoutModel.getWordPredictionModelResourcesFileUri())) {
            downloadFile(layoutModel, newWordPredictionModelURL, FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL);
        }
        if (isURLUpdated(newInscriptWordPredictionModelURL, layoutModel.getInscriptWordPredictionModelUri())) {
            downloadFile(layoutModel, newInscriptWordPredictionModelURL, FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL);
        }
        if (isURLUpdated(newContentIconMappingURL, layoutModel.getContentPanelIconMappingDictionaryUri())) {
            downloadFile(layoutModel, newContentIconMappingURL, FILE_TYPE.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL);
        }
        if (isURLUpdated(smartComposeModelURL, layoutModel.getSmartComposeModelURI())) {
            downloadFile(layoutModel, smartComposeModelURL, FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL);
        }
        // Uses the .fst comparison, so a transliteration model whose extracted file is present and
        // whose name matches is not fetched again.
        if (isURLUpdatedWithFstCheck(newTransliterationModelURL, layoutModel.getTransliterationModelURI(), true)) {
            downloadFile(layoutModel, newTransliterationModelURL, FILE_TYPE.TYPE_TRANSLITERATION_MODEL_URL);
        }
        if (isURLUpdated(newContentIntentDetectionURL, layoutModel.getContentIntentDetectionDictionaryURI())) {
            downloadFile(layoutModel, newContentIntentDetectionURL, FILE_TYPE.TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL);
        }
        if (isURLUpdated(newMergedContentIntentDetectionURL, layoutModel.getMergedContentIntentDetectionDictionaryURI())) {
            downloadFile(layoutModel, newMergedContentIntentDetectionURL, FILE_TYPE.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL);
        }
        if (isURLUpdated(newLatinEmojiMappingDictionaryURL, layoutModel.getLatinKeywordEmojiMappingDictionaryURI()) && AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadFile(layoutModel, newLatinEmojiMappingDictionaryURL, FILE_TYPE.TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL);
        }
        if (isURLUpdated(newEmojiMappingDictionaryURL, layoutModel.getKeywordEmojiMappingDictionaryURI()) && AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled()) {
            downloadFile(layoutModel, newEmojiMappingDictionaryURL, FILE_TYPE.TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL);
        }
        // This layout does not take part in the merged dictionary
        if (layoutModel.getId() == CountryInfo.getDefaultLayoutId()) {
            return;
        }
        // Scheduled even if no resource above was stale; the merge job's KEEP policy drops it
        // while an earlier merge is still pending.
        downloadMergedDictionaryWithId(layoutModel.getLanguageId());
    }

    /**
     * Entry point for a batch of layouts; does nothing unless the sticker feature flag is on. Each
     * layout is checked and scheduled on its own, so one layout with nothing stale does not stop
     * the rest. A null list would throw on iteration.
     */
    public void downloadLanguages(List<LayoutsModel> allLayouts) {
        if (!CommonUtils.isStickerFeatureEnabled()) {
            return;
        }
        for (LayoutsModel layout : allLayouts) {
            if (hasResourcesToDownload(layout)) {
                downloadLayoutResources(layout);
            }
        }
    }

    /**
     * Schedules the worker that merges one language into the shared merged dictionary. It passes
     * the merged folder and the language id as input. Any exception while building or enqueuing is
     * printed and swallowed, so the caller carries on.
     */
    private void downloadMergedDictionaryWithId(long languageId) {
        try {
            String mergedDirPath = getMergedDictDirPath();

            // The job waits until some network connection exists; it is not limited to unmetered
            // networks.
            final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).build();

            Data inputData = new Data.Builder()

                    .putString("key_language_download_dir",
                            mergedDirPath)
                    .putLong("key_language_to_merge", languageId)
                    .build();

            // Unlike single-file downloads, this job sets no backoff criteria, so WorkManager's
            // default retry backoff applies if the worker asks to retry.
            final OneTimeWorkRequest languageWork2 = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .build();

            // All merge work shares one unique name. KEEP means a request made while a merge job
            // is still queued or running is discarded. A second language asked for in that window
            // is not merged by this call.
            BobbleApp.getWorkManager()
                    .beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.KEEP, languageWork2)
                    .enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the target folder and checksum for one resource, then enqueues a LanguageWorker job.
     * The folder defaults to the language folder. Prediction, smart-compose and icon-mapping types
     * get a folder named from the URL. Failures inside are printed and swallowed; a URL that
     * cannot be parsed for its folder name enqueues nothing.
     */
    private void downloadFile(LayoutsModel layoutModel, String fileURL
            , FILE_TYPE fileType) {
        // Resolved before the try, so the per-language folder is created even when a later branch
        // returns early.
        String downloadDirPath = getLanguageDirPath(layoutModel.getLanguageId());

        try {
            // The merged type redirects output to the merged folder instead of the language
            // folder.
            if (fileType == FILE_TYPE.TYPE_MERGED_DICTIONARY) {
                downloadDirPath = getMergedDictDirPath();
            }
            String apiChecksum = "";
            // For both word-prediction types, the folder is named after the archive. Example: a
            // URL ending wp_model_v5.zip gives folder name wp_model_v5 under that layout's
            // prediction directory.
            if(fileType == FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || fileType == FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                String model = "";
                model = model + fileType;
                try {
                    String fileUrl = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                    // If the name contains no .zip, lastIndexOf gives -1 and substring(0, -1)
                    // throws. The catch below then returns without scheduling anything.
                    int index = fileUrl.lastIndexOf(".zip");
                    String folderName = fileUrl.substring(0, index);
                    downloadDirPath = FileUtil.getWordPredictionModelDirPath(layoutModel.getId(), folderName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Smart-compose archives follow the same rule: the name before the last .zip becomes
            // the layout's model subfolder, and a name without .zip aborts the download.
            if(fileType == FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL){
                if(fileType == FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL){
                    Logger.logDebug("LanguageDebugging1", "file type smart compose");
                }
                try {
                    String fileUrl = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                    int index = fileUrl.lastIndexOf(".zip");
                    String folderName = fileUrl.substring(0, index);
                    downloadDirPath = FileUtil.getSmartComposeModelDirPath(layoutModel.getId(), folderName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if(fileType == FILE_TYPE.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL){
                try {
                    // Here the whole file name, extension included, is passed as the folder name,
                    // and no .zip is required.
                    String fileUrl = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                    downloadDirPath = FileUtil.getContentPanelIcoModelDirPath(layoutModel.getId(), fileUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // A checksum is attached only for the first prediction type, smart compose and icon
            // mapping. Every other type, including the second prediction type, sends an empty
            // checksum string. A null checksum on the model also leaves it empty.
            if (fileType == FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL) {
                if (layoutModel.getWordPredictionModelChecksum() != null) {
                    apiChecksum = layoutModel.getWordPredictionModelChecksum();
                }
            }
            if(fileType == FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL){
                if (layoutModel.getSmartComposeModelChecksum() != null) {
                    apiChecksum = layoutModel.getSmartComposeModelChecksum();
                }
            }
            if(fileType == FILE_TYPE.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL){
                if (layoutModel.getContentPanelIconMappingDictionaryChecksum() != null) {
                    apiChecksum = layoutModel.getContentPanelIconMappingDictionaryChecksum();
                }
            }
            final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).build();

            // The file type travels as its enum ordinal, so the worker depends on the constant
            // order in FILE_TYPE. The layout's current version is sent along with the ids, URL,
            // checksum and folder.
            Data inputData = new Data.Builder()
                    .putLong("key_language_id",
                            layoutModel.getLanguageId())
                    .putLong("key_layout_id",
                            layoutModel.getId())
                    .putString("key_language_url", fileURL)
                    .putString("key_language_api_checksum", apiChecksum)
                    .putString("key_language_download_dir",
                            downloadDirPath)
                    .putInt("key_language_url_type",
                            fileType.ordinal())
                    .putInt("key_language_version",
                            layoutModel.getCurrentVersion())
                    .build();

            // Linear backoff using the seconds stored in preferences. For example, 30 gives retry
            // delays of about 30, 60 and 90 seconds. WorkManager raises any delay below its 10
            // second minimum.
            final OneTimeWorkRequest languageWork2 = new OneTimeWorkRequest.Builder(LanguageWorker.class)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR,
                            AppPrefs.getInstance().getCdnRequestKblTimeout(),
                            TimeUnit.SECONDS)
                    .build();
            // The unique name joins type and URL, so the same file of the same type is queued
            // once. KEEP drops a duplicate request while the first job is pending or running. A
            // new URL produces a new name and a separate job.
            BobbleApp.getWorkManager().enqueueUniqueWork(fileType.name() + "_" + fileURL,
                    ExistingWorkPolicy.KEEP, languageWork2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When removed layouts include a language that feeds the merged Latin dictionary and no active
     * layout still uses it, this schedules one job that rebuilds or clears the merged dictionary.
     * Ids are compared as decimal strings of language ids on both sides.
     */
    public void checkAndDownloadMergedDictOnDelete(List<LayoutsModel> layouts) {
        // Copied into a modifiable list only for contains lookups; the helper's array is not
        // changed.
        List<String> supportedIds = new ArrayList<>(Arrays.asList(LanguageHelper.getMergedLatinFileIds()));
        List<String> activeLayoutIds = new ArrayList<>();
        // The raw list from ActiveLanguages is cast to LayoutsModel; an element of another type
        // would fail with a ClassCastException inside this loop.
        for (LayoutsModel layout : (List<LayoutsModel>) ActiveLanguages.getInstance().getActiveLayouts()) {
            activeLayoutIds.add(String.valueOf(layout.getLanguageId()));
        }

        // A deleted language still used by another active layout is skipped, so its words remain
        // in the merged dictionary.
        for (LayoutsModel deleteLayout : layouts) {
            String deleteLayoutID = String.valueOf(deleteLayout.getLanguageId());
            // The merged folder is resolved, and created if absent, before the job is built,
            // because the job needs its path.
            if (supportedIds.contains(deleteLayoutID) && !activeLayoutIds.contains(deleteLayoutID)) {
                String mergedDirPath = getMergedDictDirPath();
                try {
                    final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(
                            NetworkType.CONNECTED).build();

                    // Carries only the folder and a delete flag, with no language id. The worker
                    // presumably rebuilds from what is still active rather than removing one
                    // language.
                    Data inputData = new Data.Builder()

                            .putString("key_language_download_dir",
                                    mergedDirPath)
                            .putBoolean("key_language_to_delete", true)
                            .build();

                    final OneTimeWorkRequest languageWork2 = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                            .setInputData(inputData)
                            .setConstraints(constraints)
                            .build();

                    // APPEND chains this job behind any merge work already queued under the shared
                    // name, so the removal runs after a pending merge instead of being dropped.
                    BobbleApp.getWorkManager()
                            .beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, languageWork2)
                            .enqueue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after the first qualifying language, since one job is enough however many
                // merged languages were removed.
                break;
            }
        }
    }

    /**
     * Single-layout form of downloadLanguages, under the same sticker-feature gate; the analytics
     * gate inside downloadLayoutResources still applies.
     */
    public void downloadLanguage(LayoutsModel layoutModel) {
        if (!CommonUtils.isStickerFeatureEnabled()) {
            return;
        }

        if (hasResourcesToDownload(layoutModel)) {
            downloadLayoutResources(layoutModel);
        }
    }

    /**
     * Returns the stored local URI of the current layout's transliteration mapping, which may be
     * blank if it was never downloaded. Expects ActiveLanguages to have a current layout.
     */
    public String getCurrentLanguageTransliterationPath() {
        String transliterationURI;
        LayoutsModel current = ActiveLanguages.getInstance().getCurrentLayout();
        transliterationURI = current.getTransliterationMappingUri();
        return transliterationURI;
    }

    /**
     * Same lookup for the version-two transliteration dictionary URI of the current layout.
     */
    public String getCurrentLanguageTransliterationMappingV2Path() {
        String transliterationV2URI;
        LayoutsModel current = ActiveLanguages.getInstance().getCurrentLayout();
        transliterationV2URI = current.getTransliterationDictionaryV2Uri();
        return transliterationV2URI;
    }

    /**
     * Same lookup for the current layout's transliteration character-mapping URI.
     */
    public String getTransliterationCharacterMappingPath() {
        String transliterationCharacterMappingURI;
        LayoutsModel current = ActiveLanguages.getInstance().getCurrentLayout();
        transliterationCharacterMappingURI = current.getTransliterationCharacterMappingUri();
        return transliterationCharacterMappingURI;
    }

    /**
     * Kinds of downloadable resource. A job receives the ordinal, not the name, so inserting,
     * removing or reordering constants changes the number carried by jobs queued before the
     * change. The name is part of each download's unique work name.
     */
    public enum FILE_TYPE {
        TYPE_DICTIONARY,
        TYPE_EMOJI_MAPPING,
        TYPE_LATIN_EMOJI_MAPPING,
        TYPE_TRANSLITERATION_MAPPING_URL,
        TYPE_TRANSLITERATION_REGEX_MAPPING_URL,
        TYPE_MERGED_DICTIONARY,
        TYPE_SWIPE_DICTIONARY,
        TYPE_SWIPE_V2_DICTIONARY,
        TYPE_SWIPE_MERGED_DICTIONARY,
        TYPE_SWIPE_MERGED_V2_DICTIONARY,
        TYPE_TRANSLITERATION_DICTIONARY_URL,
        TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL,
        TYPE_TRANSLITERATION_DICTIONARY_V2_URL,
        TYPE_TRANSLITERATION_MODEL_URL,
        TYPE_APPNEXT_BROWSER_DICTIONARY,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY,
        TYPE_APPNEXT_BROWSER_DICTIONARY_V2,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY_V2,
        TYPE_APPNEXT_BROWSER_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_MAPPING,
        TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL,
        TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL,
        TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL,
        TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL,
        TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL,
        TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL,
        TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2,
        TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2_MAPPING,
        TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2,
        TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2_MAPPING,
        TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL,
        TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL,
        TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL
    }
}
