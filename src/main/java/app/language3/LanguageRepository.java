/*
 * Wraps the Room DAO for keyboard layouts behind a lazily created singleton. Most methods return
 * an RxJava Single built with fromCallable, so the query or update runs only when the Single is
 * subscribed, on whatever scheduler the caller chooses. getLayoutById, insertLayouts and
 * updateResourcePath call the DAO directly and block the calling thread. Some methods add logic on
 * top of the DAO: they restore the order of the requested ids, move the current layout to the
 * front, count deletions, or pick which path column to update from a downloaded file type.
 */
package app.language3;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloader;
import com.lorlemex.keyboard.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import country.CountryInfo;

import io.reactivex.Single;

public class LanguageRepository {

    /**
     * Taken once from AppDatabase in the constructor and shared by every call on the singleton.
     */
    private final AppDatabase database;
    /**
     * Current instance of the {@link LanguageRepository}.
     */
    private static LanguageRepository instance;

    /**
     * Gets instance of {@link LanguageRepository}. Creates if they do not contain any instance.
     *
     */
    public static synchronized LanguageRepository getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one repository.
        if (instance == null) {
            instance = new LanguageRepository();
        }
        return instance;
    }

    /**
     * private constructor to avoid double initialization
     */
    private LanguageRepository() {
        database = AppDatabase.getInstance();
    }

    /**
     * Update Layout in Room
     */
    public Single<Integer> updateLayouts(List<LayoutsModel> modelsList) {
        // Nothing touches the database at this point; the DAO call happens on subscription, and
        // its Integer result becomes the Single's value.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return database.languageLayoutDao().updateLayouts(modelsList, false);
            }
        });
    }

    /**
     * Returns  list from Layout in Room
     */
    public Single<List<LayoutsModel>> getLayouts(final boolean isEnabled) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                return database.languageLayoutDao().getLayouts(isEnabled);
            }
        });
    }

    /**
     * Returns  list from Layout in Room
     */
    public Single<List<LayoutsModel>> getLayoutsByIds(final List<Long> ids) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                List<LayoutsModel> modelsList = database.languageLayoutDao().getLayoutsByIds(ids);
                // The DAO result is not assumed to follow the order of ids, so this list is
                // rebuilt by looking up each requested id in turn. For example, ids [7, 3, 9] with
                // no row for 9 and a DAO result of [3, 7] give [7, 3]. Ids with no row are
                // dropped, and an id requested twice appears twice.
                List<LayoutsModel> newModelsList = new ArrayList<>();

                // Keep the order of the requested ids
                for (long id : ids) {
                    for (LayoutsModel model : modelsList) {
                        if (id == model.getId()) {
                            newModelsList.add(model);
                            // Stops at the first model with this id, so each requested id adds at
                            // most one entry and the inner scan does not run on needlessly.
                            break;
                        }
                    }
                }
                return newModelsList;
            }
        });
    }

    /**
     * Returns  list from Layout in Room
     */
    public Single<List<LayoutsModel>> getFilteredLayouts(final boolean isEnabled) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                return database.languageLayoutDao().getFilteredLayouts(isEnabled);
            }
        });
    }

    /**
     * Returns the Layout which maps to id from Layout in Room
     */
    public LayoutsModel getLayoutById(long id) {
        // Runs on the calling thread; it returns the first row the DAO gives for the id, or null
        // when the DAO returns null or an empty list.
        List<LayoutsModel> layouts = database.languageLayoutDao().getLayoutById(id);
        return (layouts != null && layouts.size() > 0) ? layouts.get(0) : null;
    }

    public Single<List<LayoutsModel>> getLayoutsByLanguage(final long languageId,final boolean isEnabled) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                return database.languageLayoutDao().getLayoutsByLanguage(languageId,isEnabled);
            }
        });
    }

    /**
     * Initialise Layout in Room
     */
    public boolean insertLayouts(List<LayoutsModel> modelList) {
        try {
            // The list is checked only through its first element, whose id must not be -1. An
            // empty or null list throws here, and the catch below turns that into false.
            if (modelList.get(0).getId() != -1L) {
                // The insert goes ahead only when getLayouts(false) returns no rows; otherwise the
                // method returns false without writing anything.
                List<LayoutsModel> dbLayoutModel = database.languageLayoutDao().getLayouts(false);
                if (dbLayoutModel.size() == 0) {
                    database.languageLayoutDao().insertLayouts(modelList);
                } else
                    return false;
            } else
                return false;
        } catch (Exception e) {
            // Any failure in the lookup or the insert is printed and reported as false, so true
            // means the insert call completed.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Update Layout in Room
     */
    public Single<List<LayoutsModel>> reorderLayouts(final boolean reorder , final List<Long> layoutList) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                // The reorder is written first and the enabled layouts are read back afterwards in
                // the same callable, so the returned list reflects the new order.
                database.languageLayoutDao().reorderLayouts(layoutList, reorder);
                List<LayoutsModel> modifiedList = database.languageLayoutDao().getLayouts(true);
                // Move the current layout to the front
                for (LayoutsModel layoutsModel : modifiedList) {
                    // Moves the layout whose id equals CountryInfo.getCurrentLayoutId() to index
                    // 0; [A, B, C] with B current becomes [B, A, C], and the list is unchanged
                    // when nothing matches. The break right after remove and add keeps the
                    // for-each from going on over a list it just changed, which would throw
                    // ConcurrentModificationException.
                    if(layoutsModel.getId() == CountryInfo.getCurrentLayoutId() ) {
                        modifiedList.remove(layoutsModel);
                        modifiedList.add(0, layoutsModel);
                        break;
                    }
                }
                return modifiedList;
            }
        });
    }

    /**
     * Update Layout in Room
     */
    public Single<List<LayoutsModel>> setLayoutEnabled(final boolean isEnabled, final long id) {
        return Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                // The update runs before the query inside one callable, so the list returned is
                // read after the enabled flag has changed.
                database.languageLayoutDao().setLayoutEnabled(id, isEnabled);
                return database.languageLayoutDao().getLayoutsByLanguage(id,isEnabled);
            }
        });
    }

    public Single<Integer> updateLayoutField(final long languageId, final String fieldName, final String fieldValue) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The field name and value are passed to the DAO unchanged, and the Single gives
                // whatever count the DAO returns.
                return database.languageLayoutDao().updateLayoutField(languageId, fieldName, fieldValue);
            }
        });
    }

    /** Marks the layouts of these ids downloaded or not. */
    public Single<Integer> updateDownloadedStatus(final boolean isDownloaded, final List<Long> ids) {
        // Uses the updateLayouts overload that takes ids and a boolean, so updateLayouts(models)
        // above and this method reach different DAO methods.
        return Single.fromCallable(() -> database.languageLayoutDao().updateLayouts(ids, isDownloaded));
    }

    /** Deletes the layouts of these ids; gives how many were deleted. */
    public Single<Integer> deleteLayouts(final List<Long> ids) {
        return Single.fromCallable(() -> {
            // Each id is looked up and deleted one at a time, and ids with no row are skipped. The
            // total adds up the counts the DAO returns; for example, ids [1, 2, 5] where 2 has no
            // row add the results of two deletes.
            int deleted = 0;
            for (Long id : ids) {
                LayoutsModel layout = database.languageLayoutDao().findById(id);
                if (layout != null) deleted += database.languageLayoutDao().delete(layout);
            }
            return deleted;
        });
    }

    /**
     * Runs on the calling thread and writes the downloaded resource path into the column chosen by
     * fileType. File types not handled by a case do nothing, and a null fileType throws
     * NullPointerException at the switch.
     */
    public void updateResourcePath(long languageId, LanguageDownloader.FILE_TYPE fileType, String resourcePath, int versionCode) {
        Logger.logDebug("LanguageDebugging->","updateResourcePath"  + ":languageId" +languageId+":fileType:" + fileType+ ":path:"+ resourcePath );
        switch (fileType) {
            case TYPE_DICTIONARY:
                database.languageLayoutDao().updateDictionaryPath(languageId, resourcePath);
                break;

            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL:
                database.languageLayoutDao().updateTransliterationCharacterMappingPath(languageId, resourcePath);
                break;

            case TYPE_MERGED_DICTIONARY:
                database.languageLayoutDao().updateMergedDictionaryPath(languageId, resourcePath);
                break;

            case TYPE_LATIN_EMOJI_MAPPING:
                database.languageLayoutDao().updateLatinEmojiMappingPath(languageId, resourcePath);
                break;

            case TYPE_EMOJI_MAPPING:
                database.languageLayoutDao().updateEmojiMappingPath(languageId, resourcePath);
                break;

            case TYPE_TRANSLITERATION_MAPPING_URL:
                // The two transliteration mapping types also pass the literal "transliteration" to
                // the DAO; every other case passes only the id and the path.
                database.languageLayoutDao().updateTransliterationMappingPath(languageId, resourcePath,"transliteration");
                break;

            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                database.languageLayoutDao().updateTransliterationRegexMappingPath(languageId, resourcePath,"transliteration");
                break;
            case TYPE_SWIPE_DICTIONARY:
                database.languageLayoutDao().updateSwipeDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_SWIPE_V2_DICTIONARY:
                database.languageLayoutDao().updateSwipeV2DictionaryPath(languageId, resourcePath);
                break;
            case TYPE_SWIPE_MERGED_DICTIONARY:
                database.languageLayoutDao().updateSwipeMergedDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_SWIPE_MERGED_V2_DICTIONARY:
                database.languageLayoutDao().updateSwipeMergedV2DictionaryPath(languageId, resourcePath);
                break;
            case TYPE_TRANSLITERATION_DICTIONARY_URL:
                database.languageLayoutDao().updateTransliterationDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL:
                database.languageLayoutDao().updateKeywordEmojiMappingDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL:
                database.languageLayoutDao().updateLatinKeywordEmojiMappingDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_APPNEXT_BROWSER_MAPPING:
                database.languageLayoutDao().updateAppnextBrowserMappingPath(languageId,resourcePath);
                break;
            case TYPE_APPNEXT_PLAYSTORE_MAPPING:
                database.languageLayoutDao().updateAppnextPlaystoreMappingPath(languageId, resourcePath);
                break;
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                database.languageLayoutDao().updateAppnextBrowserDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                database.languageLayoutDao().updateAppnextPlaystoreDictionaryPath(languageId, resourcePath);
                break;
            case TYPE_APPNEXT_BROWSER_DICTIONARY_V2:
                database.languageLayoutDao().updateAppnextBrowserDictionaryV2Path(languageId, resourcePath);
                break;
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY_V2:
                database.languageLayoutDao().updateAppnextPlaystoreDictionaryV2Path(languageId, resourcePath);
                break;
            case TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL:
                database.languageLayoutDao().updateContentIconMappingModelResourcesPath(languageId, resourcePath);
                break;
            case TYPE_TRANSLITERATION_MODEL_URL:
                database.languageLayoutDao().updateTransliterationModelPath(languageId, resourcePath);
                break;
            case TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL:
                database.languageLayoutDao().updateContentIntentDetectionResourcePath(languageId, resourcePath);
                break;
            case TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL:
                database.languageLayoutDao().updateMergedContentIntentDetectionResourcePath(languageId, resourcePath);
                break;
            case TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2:
                // The three SMART_SUGGESTIONS types are stored through DAO methods with CalsaRen
                // in their names rather than names that match the file type.
                database.languageLayoutDao().updateCalsaRenBrowserDictionaryV2Path(languageId, resourcePath);
                break;
            case TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2:
                database.languageLayoutDao().updateCalsaRenPlaystoreDictionaryV2Path(languageId, resourcePath);
                break;
            case TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL:
                database.languageLayoutDao().updateCalsaRenAffiliateAssetsPath(languageId, resourcePath);
                break;
            case TYPE_TRANSLITERATION_DICTIONARY_V2_URL:
                // The last case has its own break, like the rest, so a case added after it will
                // not run into it.
                database.languageLayoutDao().updateTransliterationDictionaryV2Path(languageId, resourcePath);
                break;
        }
    }

}
