/*
 * Downloads one language resource file described by WorkManager input data, records where it
 * landed, and refreshes the keyboard's active layout to match. doWork reads the request, skips the
 * work if the file already exists, and downloads synchronously through AndroidNetworking. On
 * success it stores the resource path in LanguageRepository and post-processes by file type: emoji
 * mappings reset a per-layout flag, the transliteration model is unzipped, affiliate assets are
 * untarred, and AI prediction or smart-compose archives are checksummed and zip-checked.
 * setAIResourceInLayoutModel writes a resource URI, or null on failure, straight into the Room
 * layout row, and each branch hands a layout to ActiveLanguages.replaceActiveLayout before
 * returning success or failure.
 */
package com.lorlemex.keyboard.languages;

import android.content.Context;
import android.os.Build;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.ZipUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.utils.TarUtil;

import ai.dictionary.AiModelLogger;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.AndroidNetworking;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import app.language3.LanguageRepository;

import java.io.File;

/**
 * Runs on a WorkManager background thread, so doWork may block on the network download, hashing
 * and unzipping without touching the UI thread.
 */
public class LanguageWorker extends Worker {

    /**
     * Input Data keys a caller fills when enqueuing this worker; language id, layout id, URL and
     * URL type are required, while download dir, version and checksum are read without validation.
     */
    public static final String KEY_LANGUAGE_ID = "key_language_id";
    public static final String KEY_LANGUAGE_URL = "key_language_url";
    /**
     * Holds the ordinal of a LanguageDownloader.FILE_TYPE constant, not a name; doWork indexes
     * FILE_TYPE.values() with it, so it must lie within that enum's range.
     */
    public static final String KEY_LANGUAGE_URL_TYPE = "key_language_url_type";
    public static final String KEY_LANGUAGE_DOWNLOAD_DIR = "key_language_download_dir";
    public static final String KEY_LAYOUT_ID = "key_layout_id";
    public static final String KEY_LANGUAGE_VERSION = "key_language_version";
    /**
     * Expected MD5 from the server; doWork compares it only for AI prediction and smart-compose
     * archives.
     */
    public static final String KEY_LANGUAGE_API_CHECKSUM = "key_language_api_checksum";


    public LanguageWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        Data workerData = getInputData();
        long languageId = workerData.getLong(KEY_LANGUAGE_ID, -1);
        long layoutId = workerData.getLong(KEY_LAYOUT_ID, -1);
        String downloadURL = workerData.getString(KEY_LANGUAGE_URL);
        String downloadDir = workerData.getString(KEY_LANGUAGE_DOWNLOAD_DIR);
        int type = workerData.getInt(KEY_LANGUAGE_URL_TYPE, -1);
        int version = workerData.getInt(KEY_LANGUAGE_VERSION, -1);
        String apiChecksum = workerData.getString(KEY_LANGUAGE_API_CHECKSUM);

        // Incomplete input ends as success, not failure, so the request simply finishes without a
        // download and without any layout change.
        if (languageId == -1 || layoutId == -1 || !ValueUtils.isNotBlank(downloadURL) || type == -1) {
            return Result.success();
        }
        LanguageDownloader.FILE_TYPE fileType = LanguageDownloader.FILE_TYPE.values()[type];

        String downloadFileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
        if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {

            // The "download_requested" events are logged before the existence check below, so they
            // appear even when no download happens.
            AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                    downloadURL, "download_requested", "", languageId + "", layoutId + "", "ai_prediction");
        }

        if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
            AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                    downloadURL, "download_requested", "", languageId + "", layoutId + "", "smart_compose");
        }

        if (fileType == LanguageDownloader.FILE_TYPE.TYPE_TRANSLITERATION_MODEL_URL) {
            AiModelLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), downloadURL, "download_requested", "", languageId + "", layoutId + "");
        }
        // An existing file at downloadDir/fileName counts as done: success is returned without
        // updating the repository or the active layout.
        if (FileUtil.isFilePresent(BobbleApp.getInstance(), downloadDir + File.separator + downloadFileName)) {
            return Result.success();
        }
        ANRequest downloadRequest = AndroidNetworking.download(downloadURL, downloadDir, downloadFileName).build();
        Logger.logDebug("LanguageDebugging", "WorkManager:Starting download of url:" + downloadURL);
        // executeForDownload blocks until the transfer finishes and reports the outcome through
        // isSuccess and getError.
        ANResponse result = downloadRequest.executeForDownload();
        if (result.isSuccess()) {
            Logger.logDebug("LanguageDebugging", "WorkManager:Download success of url:" + downloadURL + fileType);
            // The stored path drops a ".tar.xz" suffix, e.g. "dir/assets.tar.xz" becomes
            // "dir/assets", the folder the affiliate-assets branch extracts into; other names are
            // stored unchanged.
            LanguageRepository.getInstance().updateResourcePath(languageId, fileType, downloadDir + File.separator + downloadFileName.replace(".tar.xz", ""), version);
            // Later branches dereference this model without a null check, so layoutId must name a
            // layout the repository can find.
            LayoutsModel layoutsModel = LanguageRepository.getInstance().getLayoutById(layoutId);
            if (fileType == LanguageDownloader.FILE_TYPE.TYPE_DICTIONARY) {
                TypingEventUtils.logDictionaryUpdated(layoutId, layoutsModel.getCurrentVersion());
            } else if (fileType == LanguageDownloader.FILE_TYPE.TYPE_TRANSLITERATION_MAPPING_URL) {
                TypingEventUtils.logTransliterationDictionary(layoutId, layoutsModel.getCurrentVersion());
            }

            // Any of the four emoji-mapping types clears the layout's emoji-mapping-updated flag,
            // and apply persists that preference change.
            if (fileType == LanguageDownloader.FILE_TYPE.TYPE_EMOJI_MAPPING || fileType == LanguageDownloader.FILE_TYPE.TYPE_LATIN_EMOJI_MAPPING || fileType == LanguageDownloader.FILE_TYPE.TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL || fileType == LanguageDownloader.FILE_TYPE.TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL) {
                LayoutsModel currentLayoutModel = ActiveLanguages.getInstance().getCurrentLayout();
                LanguagePrefs.getInstance().setIsEmojiMappingUpdated(layoutId, false);
                LanguagePrefs.getInstance().apply();
            }
            // The transliteration model is a zip whose wanted entry swaps ".zip" for ".fst", e.g.
            // "hi.zip" yields "hi.fst"; the repository path is overwritten with the .fst path and
            // the method returns here, skipping the shared replace at the end.
            if(fileType == LanguageDownloader.FILE_TYPE.TYPE_TRANSLITERATION_MODEL_URL) {
                AiModelLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), downloadURL, "download_success", "", languageId + "", layoutId + "");
                String unzippedModelName=downloadFileName.replace(".zip", ".fst");
                boolean isUnzipSuccess = ZipUtil.unzip(downloadDir + File.separator + downloadFileName, downloadDir, true,unzippedModelName);
                if(isUnzipSuccess) {
                    AiModelLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), downloadURL,
                            "model_unzip", "", languageId + "", layoutId + "");
                    String unzippedModelPath = downloadDir + File.separator + unzippedModelName;
                    LanguageRepository.getInstance().updateResourcePath(languageId, fileType, downloadDir + File.separator + unzippedModelName, version);
                    layoutsModel.setTransliterationModelURI(unzippedModelPath);
                    ActiveLanguages.getInstance().replaceActiveLayout(layoutsModel);
                    return Result.success();
                } else {
                    // An unzip failure returns failure without resetting the path already stored
                    // above.
                    return Result.failure();
                }
            }
            // Affiliate assets are an xz-compressed tar extracted into a sibling folder named
            // without the suffix, matching the path stored earlier.
            if(fileType == LanguageDownloader.FILE_TYPE.TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL) {
                String unzippedFilename = downloadFileName.replace(".tar.xz","");
                TarUtil.unXzipAndTar(downloadDir + File.separator + downloadFileName, downloadDir+ File.separator+unzippedFilename);
                downloadFileName = unzippedFilename;
            }
            // AI model archives go through checksum verification, then an archive check, before
            // the layout is pointed at them.
            if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                    fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL ||
                    fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                if(fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    Logger.logDebug("LanguageDebugging1", "WorkManager:Download success of url:" + downloadURL + fileType);

                }
                String fileChecksum = FileUtil.fileMD5(downloadDir + File.separator + downloadFileName);

                // The check is skipped when the server checksum is blank or the literal text
                // "null"; otherwise the MD5 must match case-insensitively.
                if (ValueUtils.isNotBlank(apiChecksum) && !apiChecksum.equalsIgnoreCase("null") && !apiChecksum.equalsIgnoreCase(fileChecksum)) {
                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                            fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                        AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "checksum_mismatch", "checksum is not matched", layoutsModel.getLanguageId() + "", layoutId + "", "ai_prediction");
                    } else {
                        AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "checksum_mismatch", "checksum is not matched", layoutsModel.getLanguageId() + "", layoutId + "", "smart_compose");
                    }
                    // Deleting the bad file means the existence check will not short-circuit a
                    // retry, and the null URI removes the model from the stored layout before
                    // failing.
                    new File(downloadDir + File.separator + downloadFileName).delete();
                    setAIResourceInLayoutModel(layoutsModel, null, fileType);
                    ActiveLanguages.getInstance().replaceActiveLayout(layoutsModel);
                    return Result.failure();
                }
                if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                        fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                    AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                            downloadURL, "download_success", "", languageId + "", layoutId + "", "ai_prediction");
                }
                if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                            downloadURL, "download_success", "", languageId + "", layoutId + "", "smart_compose");
                }
                if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    Logger.logDebug("LanguageDebugging1", "Start zip process" );

                }
                boolean isUnzipSuccess = false;
                // Newer platforms only check that the archive can be unzipped; older ones extract it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On either branch the stored URI is the archive path itself,
                    // downloadDir/downloadFileName, not an extracted folder.
                    isUnzipSuccess = ZipUtil.canUnzipFile(downloadDir + File.separator + downloadFileName, downloadDir, false ,downloadFileName);
                } else {
                    isUnzipSuccess = ZipUtil.unzip(downloadDir + File.separator + downloadFileName, downloadDir, false, downloadFileName);
                }
                if (isUnzipSuccess) {
                    if(fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        Logger.logDebug("LanguageDebugging1", " zip success" );
                    }

                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        // Smart-compose sets its own URI field, while both word-prediction types
                        // share the word-prediction field; setAIResourceInLayoutModel then writes
                        // the same value to the database row.
                        layoutsModel.setSmartComposeModelURI(downloadDir + File.separator + downloadFileName);
                    } else {
                        layoutsModel.setWordPredictionModelResourcesFileUri(downloadDir + File.separator + downloadFileName);
                    }
                    setAIResourceInLayoutModel(layoutsModel, downloadDir + File.separator + downloadFileName, fileType);
                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                            fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                        AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "model_unzip", "", languageId + "", layoutId + "", "ai_prediction");
                    }
                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        AiModelLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "model_unzip", "", languageId + "", layoutId + "", "smart_compose");
                    }
                    if(fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        Logger.logDebug("LanguageDebugging1", layoutsModel.getSmartComposeModelURI()+ " " + fileType);
                    }
                    Logger.logDebug("AiDictionary", "downloadPath:" + downloadDir +" " +downloadFileName);
                    // The layout is re-read after the database write so the active layout gets the
                    // persisted row rather than the in-memory copy.
                    LayoutsModel updatedLayoutsModel = LanguageRepository.getInstance().getLayoutById(layoutId);
                    ActiveLanguages.getInstance().replaceActiveLayout(updatedLayoutsModel);
                    // Both reload broadcasts go out whichever AI type was downloaded.
                    LanguageHelper.postReloadAiDictIntent();
                    LanguageHelper.postReloadSmartComposeDictIntent();
                } else {
                    // The unzip failure leaves the downloaded file in place, so a later run with
                    // the same URL returns success at the existence check without retrying the
                    // check.
                    Logger.logDebug("LanguageDebugging1", "unzip fail");

                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL ||
                            fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                        AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "model_unzip", "", languageId + "", layoutId + "", "ai_prediction");
                    }
                    if (fileType == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing",
                                downloadURL, "model_unzip", "", languageId + "", layoutId + "", "smart_compose");
                    }
                    ActiveLanguages.getInstance().replaceActiveLayout(layoutsModel);
                    return Result.failure();
                }
            } else {
                // Every other file type ends here: its path is already stored, and the active
                // layout is simply refreshed.
                ActiveLanguages.getInstance().replaceActiveLayout(layoutsModel);
            }
            return Result.success();
        } else {
            // Only the transliteration model logs the error message from the failed response.
            if (fileType == LanguageDownloader.FILE_TYPE.TYPE_TRANSLITERATION_MODEL_URL) {
                AiModelLogger.logModelLoad(0, AppPrefs.getInstance().getKbSessionId(), downloadURL, "download_failed", result.getError().getMessage(), languageId + "", layoutId + "");
            }
            LayoutsModel layoutsModel = LanguageRepository.getInstance().getLayoutById(layoutId);
            // A failed download clears the URI for AI and content resource types; for other types
            // setAIResourceInLayoutModel only reads the row and writes nothing.
            setAIResourceInLayoutModel(layoutsModel, null, LanguageDownloader.FILE_TYPE.values()[type]);
            ActiveLanguages.getInstance().replaceActiveLayout(layoutsModel);
            Logger.logDebug("LanguageDebugging", "WorkManager:Download fail of url:" + downloadURL);
            return Result.failure();
        }
    }

    /**
     * Uses the passed model only for its id: it loads that layout row from the Room DAO, sets the
     * one URI field matching the type, and writes the row back, with null clearing it. Types
     * outside these five cause no write. synchronized serialises calls on the same worker instance
     * only.
     */
    private synchronized void setAIResourceInLayoutModel(LayoutsModel layoutsModel, String downloadUrl, LanguageDownloader.FILE_TYPE type) {
        LayoutsModel fetchedLayoutModelFromDb = AppDatabase.getInstance().languageLayoutDao().findById(layoutsModel.getId());
        if (type == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL) {
            // The two word-prediction types write the same field, so whichever downloads last
            // wins.
            fetchedLayoutModelFromDb.setWordPredictionModelResourcesFileUri(downloadUrl);
            AppDatabase.getInstance().languageLayoutDao().update(fetchedLayoutModelFromDb);
        }
        if (type == LanguageDownloader.FILE_TYPE.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
            fetchedLayoutModelFromDb.setWordPredictionModelResourcesFileUri(downloadUrl);
            AppDatabase.getInstance().languageLayoutDao().update(fetchedLayoutModelFromDb);
        }
        if (type == LanguageDownloader.FILE_TYPE.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
            fetchedLayoutModelFromDb.setSmartComposeModelURI(downloadUrl);
            AppDatabase.getInstance().languageLayoutDao().update(fetchedLayoutModelFromDb);
        }
        if (type == LanguageDownloader.FILE_TYPE.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL) {
            fetchedLayoutModelFromDb.setContentPanelIconMappingDictionaryUri(downloadUrl);
            AppDatabase.getInstance().languageLayoutDao().update(fetchedLayoutModelFromDb);
        }
        if (type == LanguageDownloader.FILE_TYPE.TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL) {
            fetchedLayoutModelFromDb.setContentIntentDetectionDictionaryURI(downloadUrl);
            AppDatabase.getInstance().languageLayoutDao().update(fetchedLayoutModelFromDb);
        }
    }
}
