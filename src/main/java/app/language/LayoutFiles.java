/*
 * Removes the downloaded model and dictionary files of a set of layouts, clears the matching URIs
 * on each model, flags it as not downloaded and writes it back through the layout DAO. The async
 * entry point runs the same work on an RxJava io scheduler and swallows errors, while the
 * synchronous one first reads the active layouts from ActiveLanguages so that a shared language
 * dictionary is kept while any active layout still needs it. All storage paths are built under the
 * app private directory.
 */
package app.language;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.FileUtil;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Functions to manage layout files.
 */
public abstract class LayoutFiles {

    /**
     * This function deletes the files associated with these layouts, on a background thread.
     */
    public static final void deleteLayoutFilesAsync(@org.jetbrains.annotations.NotNull()
    java.util.List modelList) {
        // Fire-and-forget: subscribe() is given no callbacks, so completion is not reported to the
        // caller, and failures are caught inside runDeleteLayoutFiles.
        Completable.fromRunnable(() -> runDeleteLayoutFiles(modelList)).subscribeOn(Schedulers.io()).subscribe();
    }

    private static final void runDeleteLayoutFiles(java.util.List modelList) {
        try {
            deleteLayoutFiles(modelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function deletes the files associated with these layouts (on the current thread - not
     * on a background thread), marks the layouts as not downloaded and saves them.
     * A language dictionary is kept while an active layout still uses that language.
     */
    public static final void deleteLayoutFiles(@org.jetbrains.annotations.NotNull()
    java.util.List modelList) {
        // Works on a copy so the loop's size and order stay fixed even if the caller's list
        // changes meanwhile.
        List layouts = new ArrayList<>((Collection) modelList);
        try {
            // Language ids of every currently active layout; a layout's shared language dictionary
            // is deleted only when its language is absent here.
            ArrayList activeLanguageIds = new ArrayList<>();
            for (LayoutsModel model : (List<LayoutsModel>) ActiveLanguages.getInstance().getActiveLayouts()) {
                if (!activeLanguageIds.contains(model.getLanguageId())) {
                    activeLanguageIds.add(Long.valueOf(model.getLanguageId()));
                }
            }
            int size = layouts.size();
            for (int i = 0; i < size; i++) {
                LayoutsModel model = (LayoutsModel) layouts.get(i);
                if (model.isTransliterationMode()) {
                    // Each URI is nulled only when FileUtil.delete reports success, so a file that
                    // could not be removed keeps its reference.
                    if (model.getTransliterationDictionaryUri() != null
                            && FileUtil.delete(model.getTransliterationDictionaryUri())) {
                        model.setTransliterationDictionaryUri(null);
                    }
                    if (model.getTransliterationModelURI() != null
                            && FileUtil.delete(model.getTransliterationModelURI())) {
                        model.setTransliterationModelURI(null);
                    }
                    if (model.getTransliterationDictionaryV2Uri() != null
                            && FileUtil.delete(model.getTransliterationDictionaryV2Uri())) {
                        model.setTransliterationDictionaryV2Uri(null);
                    }
                    if (model.getTransliterationMappingUri() != null
                            && FileUtil.delete(model.getTransliterationMappingUri())) {
                        model.setTransliterationMappingUri(null);
                    }
                    if (model.getTransliterationRegexMappingUri() != null
                            && FileUtil.delete(model.getTransliterationRegexMappingUri())) {
                        model.setTransliterationRegexMappingUri(null);
                    }
                    if (model.getTransliterationCharacterMappingUri() != null
                            && FileUtil.delete(model.getTransliterationCharacterMappingUri())) {
                        model.setTransliterationCharacterMappingUri(null);
                    }
                }
                if (model.getInscriptWordPredictionModelUri() != null
                        && FileUtil.delete(model.getInscriptWordPredictionModelUri())) {
                    model.setInscriptWordPredictionModelUri(null);
                }
                // The AI prediction file is deleted by its layout-id path rather than by a stored
                // URI, and the resources URI is cleared only when that delete succeeds.
                if (model.getWordPredictionModelType() != null
                        && model.getWordPredictionModelType().equals("ai_prediction")
                        && FileUtil.delete(getAiPredictionModelPath(model.getId()))) {
                    model.setWordPredictionModelResourcesFileUri(null);
                }
                if (model.getSmartComposeModelURI() != null && FileUtil.delete(getSmartComposeModelPath(model.getId()))) {
                    // Marks smart compose as removed with the string "0", not null, after the
                    // layout-id path is deleted.
                    model.setSmartComposeModelURI("0");
                }
                // Example: deleting a layout of language 28 while another active layout also has
                // language 28 leaves the language dictionary and its keyword-emoji and intent URIs
                // untouched.
                if (!activeLanguageIds.contains(model.getLanguageId())) {
                    String dictionaryPath = getLanguageDictionaryPath(model.getLanguageId());
                    if (!dictionaryPath.equals("")) {
                        model.setContentIntentDetectionDictionaryURI(null);
                        model.setLatinKeywordEmojiMappingUri(null);
                        model.setKeywordEmojiMappingUri(null);
                        model.setDictionaryUri(null);
                        FileUtil.delete(dictionaryPath);
                    }
                }
                // Each model reaches this point unless an exception is thrown, which aborts the
                // rest of the batch because the try wraps the whole loop.
                model.setDownloaded(false);
                AppDatabase.getInstance().languageLayoutDao().update(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final java.lang.String getAiPredictionModelPath(long layoutId) {
        String appPrivateDirectory = AppPrefs.getInstance().getAppPrivateDirectory();
        String separator = File.separator;
        // Example: with private directory D and layout 34 this yields D/ai_prediction/34.
        return appPrivateDirectory + separator + "ai_prediction" + separator + layoutId;
    }

    private static final java.lang.String getLanguageDictionaryPath(long languageId) {
        String appPrivateDirectory = AppPrefs.getInstance().getAppPrivateDirectory();
        String separator = File.separator;
        String resourcesPath = appPrivateDirectory + separator + "resources";
        String languagesPath = resourcesPath + separator + "languages";
        // One dictionary per language id, shared by all layouts of that language; language 28
        // gives D/resources/languages/bobble_keyboard_language_28.
        return languagesPath + separator + "bobble_keyboard_language_" + languageId;
    }

    private static final java.lang.String getSmartComposeModelPath(long layoutId) {
        String appPrivateDirectory = AppPrefs.getInstance().getAppPrivateDirectory();
        String separator = File.separator;
        return appPrivateDirectory + separator + "smart_compose" + separator + layoutId;
    }
}
