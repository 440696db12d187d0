/*
 * Contract for the layout table: lookups by id, language or flags; whole-model insert, update,
 * upsert and delete; and a long run of setters that each store one file path or URI for a
 * language's or a layout's resources. Only signatures are declared, so the queries and the exact
 * rows each setter touches come from the implementing class.
 */
package app.dao;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.List;

/**
 * Layout queries and updates. The path setters write one resource column for every layout of a
 * language (or of one layout, where the argument is layoutId). The List parameters and results are
 * raw types, so their element types are not checked at compile time and callers must cast.
 */
public interface LayoutsDao {

    /**
     * Takes a boxed Long, so null can be passed here, while getLayoutById takes a primitive and
     * returns a List.
     */
    LayoutsModel findById(Long id);

    int updateDictionaryPath(long languageId, String path);

    void updateTransliterationCharacterMappingPath(long languageId, String path);

    void updateMergedDictionaryPath(long languageId, String path);

    List getLayoutsByLanguage(long languageId, boolean isDownloaded);

    int updateLatinEmojiMappingPath(long languageId, String path);

    void updateEmojiMappingPath(long languageId, String path);

    List getLayouts(boolean isDownloaded);

    List getFilteredLayouts(boolean isSuggested);

    List getAll();

    void updateSwipeDictionaryPath(long languageId, String path);

    void updateSwipeV2DictionaryPath(long languageId, String path);

    void updateSwipeMergedDictionaryPath(long languageId, String path);

    void updateSwipeMergedV2DictionaryPath(long languageId, String path);

    List getLayoutsByIds(List layoutIds);

    int updateLayouts(List layoutIds, boolean isDownloaded);

    int updateTransliterationDictionaryPath(long languageId, String path);

    /**
     * Unlike the path setters, this writes a language's native name and character identifier.
     */
    int updateLayoutField(long languageId, String nativeName, String characterIdentifier);

    int updateKeywordEmojiMappingDictionaryPath(long languageId, String path);

    /**
     * Takes a type string along with the language id and path;
     * updateTransliterationRegexMappingPath has the same shape.
     */
    int updateTransliterationMappingPath(long languageId, String path, String type);

    int updateLatinKeywordEmojiMappingDictionaryPath(long languageId, String path);

    long insert(LayoutsModel layoutsModel);

    void updateAppnextBrowserMappingPath(long languageId, String path);

    void updateAppnextPlaystoreMappingPath(long languageId, String path);

    int updateAppnextBrowserDictionaryPath(long languageId, String path);

    void updateAppnextPlaystoreDictionaryPath(long languageId, String path);

    /**
     * No id parameter, so nothing in the signature limits this write to one language or layout;
     * updateWordPredictionModelUri is the same.
     */
    void updateSmartComposeModelUri(String path);

    int setLayoutEnabled(long languageId, boolean isDownloaded);

    void updateAppnextBrowserDictionaryV2Path(long languageId, String path);

    /**
     * Takes a raw List of models and returns a long array, while insert takes one model and
     * returns a single long.
     */
    long[] insertLayouts(List layoutsModels);

    int update(LayoutsModel layoutsModel);

    void updateAppnextPlaystoreDictionaryV2Path(long languageId, String path);

    void updateContentIconMappingModelResourcesPath(long languageId, String path);

    void updateWordPredictionModelUri(String path);

    int updateTransliterationModelPath(long languageId, String path);

    void updateContentIntentDetectionResourcePath(long languageId, String path);

    int delete(LayoutsModel layoutsModel);

    List getLayoutById(long id);

    int updateMergedContentIntentDetectionResourcePath(long languageId, String path);

    int reorderLayouts(List layoutIds, boolean isDownloaded);

    void updateCalsaRenBrowserDictionaryV2Path(long languageId, String path);

    int updateCalsaRenPlaystoreDictionaryV2Path(long languageId, String path);

    int updateCalsaRenAffiliateAssetsPath(long languageId, String path);

    int updateTransliterationDictionaryV2Path(long languageId, String path);

    int updateTransliterationRegexMappingPath(long languageId, String path, String type);

    /**
     * Java names are case-sensitive, so this is a separate method from updateSmartComposeModelUri,
     * not an overload, and it targets a single layoutId.
     */
    int updateSmartComposeModelURI(long layoutId, String path);

    int updateAiPredictionUri(long layoutId, String path);

    /**
     * Typed counterpart to getAll, whose raw List needs a cast at each call site.
     */
    List<LayoutsModel> fetchAllLayouts();

    List<LayoutsModel> getLayoutsForDownload(boolean isDownloaded);

    void upsert(LayoutsModel layoutsModel);
}
