/*
 * Keeps the Room table of keyboard layouts in step with the language list fetched from the server,
 * or read from seeded JSON on disk. A server sync runs on an io thread while holding LayoutLock.
 * API languages are flattened into LayoutsModel rows and, when asked, diffed against the table so
 * stale rows and their folders are deleted and new or changed rows inserted. Every server row is
 * then merged with the local download state of its matching row and upserted, and pending
 * downloads go to LanguageDownloader. The in-flight flag and the updateDone subject are shared
 * with whenUpdated, which lets callers wait until a sync ends.
 */
package com.lorlemex.keyboard.languages;

import app.language.network.LanguageApi;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.languages.data.network.model.ApiSuggestedLanguageSchema;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.SeedUtil;
import com.lorlemex.keyboard.util.ValueUtils;

import country.CountryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.language.ActiveLanguages;
import app.language.AutoDownloadManager;
import app.language.LayoutLock;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.subjects.CompletableSubject;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

public class LanguageUpdater {
    private static volatile LanguageUpdater sInstance;

    /**
     * Set when a server sync starts and cleared when its observer reports success or error;
     * checkForLanguageUpdates starts no second sync while it is true, and whenUpdated returns
     * updateDone only while it is true.
     */
    private boolean isUpdateInFlight = false;
    /** Completes when the sync in flight has stored the server's languages, or failed. */
    private CompletableSubject updateDone = CompletableSubject.create();

    /**
     * Inserts one row at a time; an exception ends the loop and is only printed, so rows after the
     * failing one are not inserted.
     */
    private void addPacks(List<LayoutsModel> newLayouts) {
        try {
            for (LayoutsModel model : newLayouts) {
                AppDatabase.getInstance().languageLayoutDao().insert(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens every language's layouts into one list in server order, each row built with its
     * language's KeyboardLanguageModel and a position that doubles per layout across all
     * languages: two languages with two and one layouts give rows at 1, 2 and 4. A language with a
     * null layout list adds no rows and does not advance the position. Being an int, the position
     * gives the 32nd layout Integer.MIN_VALUE and later ones 0.
     */
    private List<LayoutsModel> convertServerToLocalModel(List<ApiKeyboardLanguages> keyboardLanguages) {
        int position = 1;
        List<LayoutsModel> models = new ArrayList<>();
        for (ApiKeyboardLanguages languages : keyboardLanguages) {
            List<ApiLanguageLayouts> layoutList = languages.getLayouts();
            KeyboardLanguageModel languageModel = KeyboardLanguageModel.fromKeyboardLanguage(languages);

            if (layoutList != null) {
                for (ApiLanguageLayouts layout : layoutList) {
                    LayoutsModel model = LayoutsModel.fromLanguageLayout(layout, languageModel, position);
                    position = position * 2;
                    models.add(model);
                }
            }
        }

        return models;
    }

    /**
     * For each stale row, deletes its folder on disk and then its database row; the folder comes
     * from getLanguageDirPath with the row's language id. An exception ends the loop, leaving
     * later rows in place.
     */
    private void deletePacks(List<LayoutsModel> oldLayouts) {
        try {
            for (LayoutsModel model : oldLayouts) {
                String rootPath = getLanguageDirPath(model.getLanguageId());
                FileUtil.delete(rootPath);
                AppDatabase.getInstance().languageLayoutDao().delete(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ServerModels = {A, B, C, D}
     * DbModels = {C, D, E}
     * OP diffLocal(ServerModel, DbModel) = {E}
     * OP diffServer(ServerModel, DbModel) = {A, B}
     *
     * @param serverModels The complete list received from server
     * @param dbModels     The list of rows currently in DB
     * @return Older packs which should be deleted, no longer required
     */
    private List<LayoutsModel> diffLocal(List<LayoutsModel> serverModels, List<LayoutsModel> dbModels) {
        // Matches by getId only, so a DB row is kept whenever the server still lists its id,
        // whatever else about it changed; each DB row is checked against every server row.
        List<LayoutsModel> layoutsModels = new ArrayList<>();
        try {
            for (LayoutsModel currentModel : dbModels) {
                boolean isPresent = false;
                for (LayoutsModel newModel : serverModels) {
                    if (currentModel.getId() == newModel.getId()) {
                        // we have a common layout id, which should be present in the
                        // intersection set. Hence skip
                        isPresent = true;
                        break;
                    }
                }

                if (!isPresent) {
                    // we didnt find a matching pack in serverModels
                    layoutsModels.add(currentModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return layoutsModels;
    }

    /**
     * ServerModels = {A, B, C, D}
     * DbModels = {C, D, E}
     * OP diffLocal(ServerModel, DbModel) = {E}
     * OP diffServer(ServerModel, DbModel) = {A, B}
     *
     * @param serverModels The complete list received from server
     * @param dbModels     The list of rows currently in DB
     * @return New or changed packs which need to be added
     */
    private List<LayoutsModel> diffServer(List<LayoutsModel> serverModels, List<LayoutsModel> dbModels) {
        // A server row is returned when no DB row shares its id, or when the matching DB row shows
        // a change: a word prediction or smart compose URL appearing or disappearing, or a
        // differing URL for smart compose, word prediction, content panel icon mapping or
        // transliteration model. Example: DB row 7 with smart compose URL "a" and server row 7
        // with "b" sets modelSame to false and returns row 7; if both hold "a" and nothing else
        // differs, row 7 is not returned.
        List<LayoutsModel> layoutsModels = new ArrayList<>();
        try {
            for (LayoutsModel newModel : serverModels) {
                boolean isPresent = false;
                boolean resourceURIPresent = true;
                boolean modelSame = true;
                for (LayoutsModel currentModel : dbModels) {
                    if (currentModel.getId() == newModel.getId()) {
                        // we have a common layout id, which should be present in the
                        // intersection set. Check if id AI model has been added/updated.
                        isPresent = true;
                        if (currentModel.getWordPredictionModelResourcesFileURL() == null &&
                                newModel.getWordPredictionModelResourcesFileURL() != null) {
                            // New Model detected. AI Model has to be downloaded
                            modelSame = false;
                        }

                        if (currentModel.getSmartComposeModelURL() == null &&
                                newModel.getSmartComposeModelURL() != null) {
                            // New Model detected. AI Model has to be downloaded
                            modelSame = false;
                        }

                        //if the value for WordPredictionModelResourcesFileURL changes from "abc" to null then wordPredictionModelResourcesFileUri should be made null
                        //check if current model is not null and new model coming from server is null
                        if (currentModel.getWordPredictionModelResourcesFileURL() != null &&
                                newModel.getWordPredictionModelResourcesFileURL() == null) {
                            // Clears the URI on the DB row object itself; parseServerResponse
                            // hands the same list to updatePacks, which copies this null into the
                            // server row before the upsert, so the old file URI leaves the table.
                            currentModel.setWordPredictionModelResourcesFileUri(null);
                            resourceURIPresent = false;
                        }

                        //if the value for SmartcomposecURL changes from "abc" to null then smartcomposeModelURI should be made null
                        //check if current model is not null and new model coming from server is null
                        if (currentModel.getSmartComposeModelURL() != null &&
                                newModel.getSmartComposeModelURL() == null) {
                            currentModel.setSmartComposeModelURI(null);
                            resourceURIPresent = false;
                        }

                        // Here and in the three checks below, only a change between two non-null
                        // URLs counts; for the content panel and transliteration URLs a change to
                        // or from null is not seen as a change.
                        if (currentModel.getSmartComposeModelURL() != null
                                && newModel.getSmartComposeModelURL() != null
                                && !currentModel.getSmartComposeModelURL().equals(newModel.getSmartComposeModelURL())) {

                            modelSame = false; //new model will be downloaded below as a case
                        }

                        if (currentModel.getWordPredictionModelResourcesFileURL() != null
                                && newModel.getWordPredictionModelResourcesFileURL() != null
                                && !currentModel.getWordPredictionModelResourcesFileURL().equals(newModel.getWordPredictionModelResourcesFileURL())) {
                            modelSame = false;
                        }

                        if (currentModel.getContentPanelIconMappingDictionaryURL() != null
                                && newModel.getContentPanelIconMappingDictionaryURL() != null
                                && !currentModel.getContentPanelIconMappingDictionaryURL().equals(newModel.getContentPanelIconMappingDictionaryURL())) {
                            modelSame = false;
                        }

                        if (currentModel.getTransliterationModelURL() != null
                                && newModel.getTransliterationModelURL() != null
                                && !currentModel.getTransliterationModelURL().equals(newModel.getTransliterationModelURL())) {
                            modelSame = false;
                        }

                        // Both flags start true for each server row, so any one change found
                        // against the matching DB row adds the server row, and the isPresent check
                        // below then does not add it again.
                        if (!resourceURIPresent || !modelSame) {
                            // adding new ai model row to download list because AI model is having new URI.
                            layoutsModels.add(newModel);
                        }
                    }
                }

                if (!isPresent) {
                    // we didnt find a matching pack in dbModels
                    layoutsModels.add(newModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return layoutsModels;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static LanguageUpdater getInstance() {
        if (sInstance == null) {

            synchronized (LanguageUpdater.class) {

                if (sInstance == null) {
                    sInstance = new LanguageUpdater();
                }
            }
        }

        return sInstance;
    }

    /**
     * Builds <private dir>/resources/languages/acme_keyboard_language_<id>, calling mkdirs at each
     * level, so the folders exist after the call even when the caller only means to delete them.
     */
    private String getLanguageDirPath(long layoutId) {
        String filePath = AppPrefs.getInstance().getAppPrivateDirectory();
        filePath += (File.separator + "resources");
        File outputFileDir = new File(filePath);
        outputFileDir.mkdirs();

        filePath += File.separator + "languages";
        outputFileDir = new File(filePath);
        outputFileDir.mkdirs();

        filePath += (File.separator + "acme_keyboard_language_" + layoutId);
        outputFileDir = new File(filePath);
        outputFileDir.mkdirs();

        return filePath;
    }

    private List<LayoutsModel> intersection(List<LayoutsModel> serverModels, List<LayoutsModel> dbModels) {
        List<LayoutsModel> layoutsModels = new ArrayList<>();
        try {
            for (LayoutsModel currentModel : serverModels) {
                for (LayoutsModel newModel : dbModels) {
                    if (newModel.getId() == currentModel.getId()) {
                        // we have a common layout id, which should be present in the
                        // intersection set. Hence add and exit from the inner loop
                        layoutsModels.add(currentModel);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return layoutsModels;
    }

    private boolean isPresentInDB(List<LayoutsModel> layouts, long id) {
        for (LayoutsModel layoutsModel : layouts) {
            if (layoutsModel.getId() == id && layoutsModel.isDownloaded()) {
                return true;
            }
        }

        return false;
    }

    private void parseServerResponse(List<LayoutsModel> allPacks, boolean clearEmojiLanguageData) {
        // Reads the table once, before any change, and the same snapshot feeds both the diff and
        // updatePacks.
        List<LayoutsModel> layoutsModels = AppDatabase.getInstance().languageLayoutDao().getAll();

        // Deletions and inserts happen only when the flag is true; otherwise rows the server no
        // longer lists stay in the table and only the merge and upsert below run.
        if (clearEmojiLanguageData == true) {
            List<LayoutsModel> cleanupRows = diffLocal(allPacks, layoutsModels);
            List<LayoutsModel> changedPacks = diffServer(allPacks, layoutsModels);

            deletePacks(cleanupRows);
            addPacks(changedPacks);
        }

        updatePacks(allPacks, layoutsModels);

        // check if there is any pending downloads and
        // initiate them if required
        List<LayoutsModel> pendingModels = AppDatabase.getInstance().languageLayoutDao().getLayoutsForDownload(true);
        LanguageDownloader.getInstance().downloadLanguages(pendingModels);
    }

    /**
     * For each server row, finds the DB row with the same id and copies its position, downloaded
     * flag and every local file URI onto the server row, so the upsert keeps what was already
     * downloaded instead of replacing it with the server's values. Server rows with no match are
     * upserted as received.
     */
    private void updatePacks(List<LayoutsModel> serverPacks, List<LayoutsModel> dbPacks) {
        try {
            int time = 1;
            for (LayoutsModel newPack : serverPacks) {
                for (LayoutsModel dbPack : dbPacks) {
                    if (newPack.getId() == dbPack.getId()) {
                        // we need to persist and update the old model with new layout model
                        newPack.setCurrentPosition(dbPack.getCurrentPosition());
                        newPack.setDownloaded(dbPack.isDownloaded());
                        newPack.setDictionaryUri(dbPack.getDictionaryUri());
                        newPack.setKeywordEmojiMappingUri(dbPack.getKeywordEmojiMappingUri());
                        newPack.setLatinKeywordEmojiMappingUri(dbPack.getLatinKeywordEmojiMappingUri());
                        newPack.setTransliterationMappingUri(dbPack.getTransliterationMappingUri());
                        newPack.setTransliterationRegexMappingUri(dbPack.getTransliterationRegexMappingUri());
                        newPack.setTransliterationModelURI(dbPack.getTransliterationModelURI());
                        newPack.setMergedDictionaryUri(dbPack.getMergedDictionaryUri());
                        newPack.setSwipeDictionaryUri(dbPack.getSwipeDictionaryUri());
                        newPack.setSwipeDictionaryV2Uri(dbPack.getSwipeDictionaryV2Uri());
                        newPack.setSwipeMergedDictionaryUri(dbPack.getSwipeMergedDictionaryUri());
                        newPack.setSwipeMergedDictionaryV2Uri(dbPack.getSwipeMergedDictionaryV2Uri());
                        newPack.setTransliterationDictionaryUri(dbPack.getTransliterationDictionaryUri());
                        newPack.setTransliterationCharacterMappingUri(dbPack.getTransliterationCharacterMappingUri());
                        newPack.setTransliterationDictionaryV2Uri(dbPack.getTransliterationDictionaryV2Uri());
                        newPack.setAppnextPlaystoreCategoryMappingURI(dbPack.getAppnextPlaystoreCategoryMappingURI());
                        newPack.setAppnextBrowserCategoryMappingURI(dbPack.getAppnextBrowserCategoryMappingURI());
                        newPack.setAppnextPlaystoreCategoryDictionaryURI(dbPack.getAppnextPlaystoreCategoryDictionaryURI());
                        newPack.setAppnextBrowserCategoryDictionaryURI(dbPack.getAppnextBrowserCategoryDictionaryURI());
                        newPack.setCalsaRenPlaystoreCategoryDictionaryV2URI(dbPack.getCalsaRenPlaystoreCategoryDictionaryV2URI());
                        newPack.setCalsaRenAffiliateAdsResourcesFileURI(dbPack.getCalsaRenAffiliateAdsResourcesFileURI());
                        newPack.setCalsaRenBrowserCategoryDictionaryV2URI(dbPack.getCalsaRenBrowserCategoryDictionaryV2URI());
                        newPack.setWordPredictionModelResourcesFileUri(dbPack.getWordPredictionModelResourcesFileUri()); //persist old uri of downloaded file
                        newPack.setInscriptWordPredictionModelUri(dbPack.getInscriptWordPredictionModelUri());
                        newPack.setSmartComposeModelURI(dbPack.getSmartComposeModelURI());
                        newPack.setContentPanelIconMappingDictionaryUri(dbPack.getContentPanelIconMappingDictionaryUri());
                        newPack.setContentIntentDetectionDictionaryURI(dbPack.getContentIntentDetectionDictionaryURI());
                        newPack.setMergedContentIntentDetectionDictionaryURI(dbPack.getMergedContentIntentDetectionDictionaryURI());
                        newPack.setLatinKeywordEmojiMappingDictionaryURI(dbPack.getLatinKeywordEmojiMappingDictionaryURI());
                        newPack.setKeywordEmojiMappingDictionaryURI(dbPack.getKeywordEmojiMappingDictionaryURI());

                        // When the server's transliteration algorithm order differs from the
                        // stored one, ActiveLanguages gets the merged row.
                        if (!ValueUtils.listsEqual(newPack.getTransliterationAlgorithmPreferenceOrder(), dbPack.getTransliterationAlgorithmPreferenceOrder())) {
                            ActiveLanguages.getInstance().updateTransliterationOrder(newPack);
                        }

                        break;
                    }
                }

                // Gives rows distinct, rising timestamps in server order: the offset grows by 10
                // per row, so three rows get now+1, now+11 and now+21, plus any time that passes
                // between iterations.
                newPack.setLocalTimestamp(System.currentTimeMillis() + time);
                AppDatabase.getInstance().languageLayoutDao().upsert(newPack);
                time += 10;
            }
        } catch (Exception e) {
            // An exception ends the loop, so later server rows are neither merged nor upserted.
            e.printStackTrace();
        }
    }

    /**
     * Starts a server sync only when isStickerFeatureEnabled and isAnalyticsEnabled are true, no
     * sync is in flight and languages have been seeded; without force it also waits out the
     * request interval from ApiCallPrefs, which is given in seconds.
     */
    public void checkForLanguageUpdates(boolean force, boolean clearEmojiLanguageData) {
        if (!CommonUtils.isStickerFeatureEnabled()) {
            return;
        }

        if (isUpdateInFlight) {
            return;
        }

        if (!LanguagePrefs.getInstance().isLanguageSeeded()) {
            // since there is no seeded data yet,
            // don't make any call. app is launching first time
            return;
        }

        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }

        // Example: an interval of 3600 gives 3,600,000 ms, so with the last call ten minutes ago
        // and force false nothing happens. A stored timestamp of 0 or less skips the wait, so the
        // first sync always runs.
        long lastCall = ApiCallPrefs.getInstance().getLastConfigLanguageCallTimestamp();
        long cacheInvalidationInMillis = ApiCallPrefs.getInstance().getKbRequestLanguageApiRequestInterval() * 1000L;

        if (!force && lastCall > 0 && (System.currentTimeMillis() - lastCall) < cacheInvalidationInMillis) {

            // do not make the call if there is a cache entry and it is not expired
            // so return

            return;
        }

        // prepare the api request
        Logger.logDebug("LanguageDebugging", "Syncing languages from server");

        try {
            // The flag is set and a fresh subject made before subscribing, so whenUpdated callers
            // from here on wait for this sync and not a subject an earlier sync already completed.
            isUpdateInFlight = true;
            // The full fetchKeyboardLanguages is used only when the flag is false and an update
            // has already been done once; a first sync or a clearing sync uses
            // fetchKeyboardLanguagesSimple.
            updateDone = CompletableSubject.create();

            (!clearEmojiLanguageData && LanguagePrefs.getInstance().getIsLanguageApiUpdateDoneOnce()
                    ? LanguageApi.getInstance().fetchKeyboardLanguages()
                    : LanguageApi.getInstance().fetchKeyboardLanguagesSimple())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(response -> {
                        // Runs on an io thread; the response is cast to ApiLanguageSchema.
                        ApiLanguageSchema apiLanguageSchema = (ApiLanguageSchema) response;
                        // The lock is held for all the database work and released in the finally
                        // block, so it is freed even when that work throws; the exception then
                        // reaches onError.
                        LayoutLock.INSTANCE.lockThread(Thread.currentThread().getName());
                        try {
                            // A one-time reset: both AI model URIs are blanked in every row and
                            // the smart compose folder deleted, then the flag is cleared and saved
                            // so the next sync does not repeat it.
                            if (LanguagePrefs.getInstance().canResetAIModelUrl()) {
                                AppDatabase.getInstance().languageLayoutDao().updateSmartComposeModelUri("");
                                AppDatabase.getInstance().languageLayoutDao().updateWordPredictionModelUri("");
                                FileUtil.delete(FileUtil.getRootDirForSmartCompose());
                                LanguagePrefs.getInstance().setCanResetAIModelUrl(false);
                                LanguagePrefs.getInstance().apply();
                            }

                            // A null or empty language list returns before any table change, yet
                            // the finally block still marks the update as done once and onSuccess
                            // still stores the call timestamp.
                            if (apiLanguageSchema == null || apiLanguageSchema.getKeyboardLanguages() == null
                                    || apiLanguageSchema.getKeyboardLanguages().size() <= 0) {

                                return new ArrayList<>();
                            }

                            List<LayoutsModel> serverModels = convertServerToLocalModel(apiLanguageSchema.getKeyboardLanguages());

                            parseServerResponse(serverModels, clearEmojiLanguageData);
                            // Auto-download handling runs only after the table and pending
                            // downloads have been updated.
                            AutoDownloadManager.handleAutoDownloadLanguage(apiLanguageSchema.getAutoDownloadLanguage());
                        } finally {
                            LanguagePrefs.getInstance().setIsLanguageApiUpdateDoneOnce(true);
                            LayoutLock.INSTANCE.unlockThread();
                        }

                        return new ArrayList<>();
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object layoutsModelList) {
                            onResult((List) layoutsModelList);
                        }

                        public void onResult(List layoutsModels) {
                            Logger.logDebug("LanguageDebugging", "Syncing languages completed: success");
                            // The flag is cleared before updateDone completes, so a whenUpdated
                            // call from here on gets an already completed Completable.
                            isUpdateInFlight = false;
                            LanguagePrefs.getInstance().setIsLanguageApiUpdateDoneOnce(true);
                            // The stored timestamp restarts the interval wait in
                            // checkForLanguageUpdates.
                            ApiCallPrefs.getInstance().setLastConfigLanguageCallTimestamp(System.currentTimeMillis());
                            ApiCallPrefs.getInstance().applyChanges();
                            updateDone.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logError("LanguageDebugging", "Syncing languages completed: failed", e);
                            isUpdateInFlight = false;
                            // The timestamp is stored on failure as well, so a failed sync is not
                            // retried until the interval ends unless force is passed; updateDone
                            // still completes, releasing waiters without an error.
                            ApiCallPrefs.getInstance().setLastConfigLanguageCallTimestamp(System.currentTimeMillis());
                            ApiCallPrefs.getInstance().applyChanges();
                            e.printStackTrace();
                            updateDone.onComplete();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Completes at once, or when the sync in flight has stored its languages. */
    public Completable whenUpdated() {
        // While a sync is in flight this is the current subject, which completes after both
        // success and failure; otherwise a completed Completable.
        return isUpdateInFlight ? updateDone : Completable.complete();
    }

    /**
     * Fetches suggested languages on an io thread and delivers the mapped list to onResult on the
     * main thread.
     */
    public void fetchSuggestedLanguage() {
        LanguageApi.getInstance().fetchSuggestedLanguages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function() {
                    public List<KeyboardLanguageModel> extractSuggestedLanguages(ApiSuggestedLanguageSchema apiSuggestedLanguageSchema) {
                        List<KeyboardLanguageModel> referrerUrls = new ArrayList<>();
                        if (apiSuggestedLanguageSchema != null && apiSuggestedLanguageSchema.getKeyboardLanguages() != null) {
                            apiSuggestedLanguageSchema.getKeyboardLanguages().size();
                        }

                        return referrerUrls;
                    }

                    @Override
                    public Object apply(Object schema) {
                        return extractSuggestedLanguages((ApiSuggestedLanguageSchema) schema);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object keyboardLanguageModelList) {
                        onResult((List) keyboardLanguageModelList);
                    }

                    public void onResult(List layoutsModels) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Loads the layout list from the seeded JSON for the current country, only while no language
     * sync has marked itself done; the flag is read again after taking the lock because a sync may
     * have finished in between.
     */
    public void updateLanguageListForBaseLanguageChange() {
        if (LanguagePrefs.getInstance().getIsLanguageApiUpdateDoneOnce()) {
            // language list already updated

            return;
        }

        io.reactivex.Completable.fromAction(() -> {
            // If tryLockThread does not get the lock, the work is skipped, not waited for.
            if (LayoutLock.INSTANCE.tryLockThread(Thread.currentThread().getName())) {
                try {
                    if (LanguagePrefs.getInstance().getIsLanguageApiUpdateDoneOnce()) {
                        // language list already updated
                        return;
                    }

                    // update readonly lang pack from disk
                    String seedData = SeedUtil.readSeededLanguage(BobbleApp.getInstance().getContext(), CountryInfo.getCountryCode());
                    ApiLanguageSchema apiLanguageSchema = BobbleApp.getInstance().getGson().fromJson(seedData, ApiLanguageSchema.class);
                    if (apiLanguageSchema.getKeyboardLanguages() != null && !apiLanguageSchema.getKeyboardLanguages().isEmpty()) {
                        List<LayoutsModel> serverModels = convertServerToLocalModel(apiLanguageSchema.getKeyboardLanguages());
                        // Passes false, so nothing is deleted or inserted through the diff; seeded
                        // rows are merged, upserted and pending downloads started. The done-once
                        // flag is left unset, so a later server sync still uses
                        // fetchKeyboardLanguagesSimple.
                        parseServerResponse(serverModels, false);
                    }
                } finally {
                    LayoutLock.INSTANCE.unlockThread();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }
}
