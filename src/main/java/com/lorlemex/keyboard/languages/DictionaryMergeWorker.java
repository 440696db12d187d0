/*
 * Keeps a merged multi-language dictionary in step with the user's languages, as a WorkManager
 * job. doWork reads a download directory plus either a language id to add or a delete flag, then
 * builds a list of language ids that includes the default language. It asks the combined
 * dictionary service for a matching file and downloads it when the language set or version has
 * changed, along with an optional content intent resource. Paths are recorded through
 * LanguageRepository, and the merged ids and version through LanguagePrefs. When something
 * changed, it posts reload intents and an in-package broadcast.
 */
package com.lorlemex.keyboard.languages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.identity.AnonymousIdManager;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import app.language3.LanguageRepository;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloader.FILE_TYPE;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ZipUtil;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import country.CountryInfo;

public class DictionaryMergeWorker extends Worker {

    /**
     * Input key for the long id of a language to add to the merge. When absent, it reads as -1.
     */
    public static final String KEY_LANGUAGE_TO_MERGE = "key_language_to_merge";
    /**
     * Boolean input key. When true and no merge id is given, the merge is rebuilt from the active
     * layouts after clearing it.
     */
    public static final String KEY_LANGUAGE_TO_DELETE = "key_language_to_delete";
    /**
     * Input key for the directory that receives the combined dictionary. Blank input makes the
     * work fail.
     */
    public static final String KEY_LANGUAGE_DOWNLOAD_DIR = "key_language_download_dir";

    public DictionaryMergeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns failure only for a blank directory. Every other path, including network or parse
     * problems, returns success, so WorkManager does not retry.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        String downloadDirectory = data.getString(KEY_LANGUAGE_DOWNLOAD_DIR);
        if (ValueUtils.isBlank(downloadDirectory)) {
            return ListenableWorker.Result.failure();
        }
        // If both a merge id and the delete flag are given, the merge id wins, because -1 is the
        // only value that selects the delete path.
        long languageToMerge = data.getLong(KEY_LANGUAGE_TO_MERGE, -1);
        boolean languageToDelete = data.getBoolean(KEY_LANGUAGE_TO_DELETE, false);
        if (languageToMerge == -1 && !languageToDelete) {
            return ListenableWorker.Result.success();
        }
        boolean shouldReloadDictionaries = false;
        if (languageToMerge == -1) {
            shouldReloadDictionaries = checkAndDeleteLanguageFromMergedDictionary(downloadDirectory);
        } else {
            shouldReloadDictionaries = checkAndDownloadMergedDictionary(downloadDirectory, languageToMerge);
        }
        // Reload is signalled only when merged files were cleared or a new dictionary was
        // recorded.
        if (shouldReloadDictionaries) {
            LanguageHelper.postReloadAiDictIntent();
            LanguageHelper.postReloadSmartComposeDictIntent();
            sendDictionaryReloadBroadcast();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Setting the package limits the broadcast to receivers in this app.
     */
    private void sendDictionaryReloadBroadcast() {
        Logger.logDebug("MergedDownload", "Sending Reload Broadcast");
        Intent intent = new Intent();
        intent.setAction("com.reload.dictionary");
        intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
        BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    private boolean checkAndDeleteLanguageFromMergedDictionary(String downloadDirectory) {
        deleteMergedDictionary();
        // Blanks all four merged resource paths stored under id 1L, including both swipe variants.
        LanguageRepository.getInstance().updateResourcePath(1L, FILE_TYPE.TYPE_MERGED_DICTIONARY, "", -1);
        LanguageRepository.getInstance().updateResourcePath(1L, FILE_TYPE.TYPE_SWIPE_MERGED_DICTIONARY, "", -1);
        LanguageRepository.getInstance().updateResourcePath(1L, FILE_TYPE.TYPE_SWIPE_MERGED_V2_DICTIONARY, "", -1);
        LanguageRepository.getInstance().updateResourcePath(1L, FILE_TYPE.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL, "", -1);

        // Clearing the stored ids and version makes the next merge response compare as different,
        // so the file is downloaded again.
        LanguagePrefs.getInstance().setMergedLatinFileId("");
        LanguagePrefs.getInstance().setMergedLatinDictVersion(0);
        LanguagePrefs.getInstance().apply();
        // Replaces the active layout with a fresh copy of layout 1, read after the path updates.
        LayoutsModel defaultLayout = LanguageRepository.getInstance().getLayoutById(1L);
        ActiveLanguages.getInstance().replaceActiveLayout(defaultLayout);
        // The default language always comes first, followed by up to two more distinct languages
        // from the active layouts, giving at most three ids. For example, with default 1 and
        // active languages 1, 5, 5, 7, 9, the list is ["1", "5", "7"].
        List<String> languageList = new ArrayList<>();
        languageList.add(String.valueOf(CountryInfo.getDefaultLanguageId()));
        List<LayoutsModel> layouts = ActiveLanguages.getInstance().getActiveLayouts();
        for (LayoutsModel layout : layouts) {
            if (layout.getLanguageId() == CountryInfo.getDefaultLanguageId()) {
                continue;
            }
            String languageId = String.valueOf(layout.getLanguageId());
            if (!languageList.contains(languageId)) {
                languageList.add(languageId);
            }
            if (languageList.size() == 3) {
                break;
            }
        }
        // Only the default language is left, so no merge is requested. The result is true anyway
        // because the merged files were deleted and must be reloaded.
        if (languageList.size() == 1) {
            return true;
        } else {
            return downloadDictionaries(downloadDirectory, languageList);
        }
    }

    private boolean checkAndDownloadMergedDictionary(String downloadDirectory, long currentLanguage) {
        Logger.logDebug("MergedDownload", "checkAndDownloadMergedDictionary:" + currentLanguage);
        // Starts from the ids of the merge currently stored in preferences.
        String[] languageIds = LanguageHelper.getMergedLatinFileIds();
        List<String> languageList = new ArrayList(Arrays.asList(languageIds));
        String defaultLatinId = String.valueOf(CountryInfo.getDefaultLanguageId());
        // The default language id is inserted at the front when it is missing.
        if (!languageList.contains(defaultLatinId)) {
            languageList.add(0, defaultLatinId);
        }
        // A full list of three that lacks the new language stays unchanged and nothing is
        // downloaded. For example, [1, 5, 7] plus 9 returns false.
        if (languageList.size() == 3 && !languageList.contains(String.valueOf(currentLanguage))) {
            return false;
        }
        // An id that is already present is not added twice, but the request still runs, so a newer
        // version of the same set can be fetched.
        if (!languageList.contains(String.valueOf(currentLanguage))) {
            languageList.add(String.valueOf(currentLanguage));
        }
        return downloadDictionaries(downloadDirectory, languageList);
    }

    private boolean downloadDictionaries(String downloadDirectory, List<String> languageList) {
        Logger.logDebug("MergedDownload", "Starting Download of Languages:" + languageList);
        boolean shouldReload = false;
        // With analytics disabled, no request is sent and the result is false.
        if (!CommonUtils.isAnalyticsEnabled()) {
            return shouldReload;
        }
        String csv = LanguageHelper.joinWithComma(languageList);
        Map<String, String> params = new HashMap<>();
        params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
        params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        params.put("keyboardLanguageIds", csv);
        // executeForJSONObject runs synchronously, blocking the worker's thread until the response
        // or an error arrives.
        com.androidnetworking.common.ANResponse combinedResponseResult = com.androidnetworking.AndroidNetworking.get("https://api.dictionary-service.example/v1/keyboardLanguages/combinedDictionary")
                .addQueryParameter(params)
                .build()
                .executeForJSONObject();
        // A missing response or result gives null, which skips the download.
        JSONObject jsonCombinationDictResponse = combinedResponseResult != null ? (JSONObject) combinedResponseResult.getResult() : null;
        // All three fields are required. Otherwise nothing changes and false is returned.
        if (jsonCombinationDictResponse != null && jsonCombinationDictResponse.has("combinedDictionaryURL") && jsonCombinationDictResponse.has("combinedDictionaryFileUpdatedTimestamp") && jsonCombinationDictResponse.has("combinedLanguageIds")) {
            shouldReload = downloadAndUpdateCombinedDictionary(jsonCombinationDictResponse, downloadDirectory);
        }
        return shouldReload;
    }

    /**
     * Works in two phases: first the typing dictionary, guarded against JSON errors, then the
     * content intent resource. A JSON failure in the first phase still lets the second run.
     */
    private boolean downloadAndUpdateCombinedDictionary(JSONObject combinedResponse, String downloadDirectory) {
        boolean shouldReload = false;
        try {
            JSONArray languages = combinedResponse.getJSONArray("combinedLanguageIds");
            StringBuilder languageCSV = new StringBuilder("");
            // Builds the comma list in the server's order, for example [1, 5, 7] becomes "1,5,7".
            // This list is compared with, and later stored as, the merged file id.
            for (int i = 0; i < languages.length(); i++) {
                if (languageCSV.length() > 0) {
                    languageCSV.append(",");
                }
                languageCSV.append(String.valueOf(languages.getInt(i)));
            }

            String currentMergedLanguages = LanguagePrefs.getInstance().getMergedLatinFileId();
            // A response without a version counts as version 0.
            int newMergedVersion = combinedResponse.has("combinedDictionaryVersion") ? combinedResponse.getInt("combinedDictionaryVersion") : 0;
            int currentMergedVersion = LanguagePrefs.getInstance().getMergedLatinDictVersion();
            // Skips the download when both the language list (ignoring case) and the version match
            // what is stored, for example a stored "1,5,7" at v3 against a response of 1, 5, 7 at
            // v3. This return also skips the content intent phase below.
            if (currentMergedLanguages.equalsIgnoreCase(languageCSV.toString()) && newMergedVersion == currentMergedVersion) {
                return shouldReload;
            }
            String downloadURL = combinedResponse.getString("combinedDictionaryURL");
            if (ValueUtils.isNotBlank(downloadURL)) {
                Logger.logDebug("MergedDownload", "Starting Download of Typing Dictionary:" + languageCSV);
                // Both merged files and their paths are cleared before downloading, so if the
                // download fails they stay cleared.
                deleteMergedDictionary();
                // The file name is the last URL segment, for example .../dicts/merged.dict gives
                // merged.dict.
                String filename = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
                if (com.androidnetworking.AndroidNetworking.download(downloadURL, downloadDirectory, filename).build().executeForDownload().isSuccess()) {
                    // The typing dictionary path is stored under the default language id.
                    LanguageRepository.getInstance().updateResourcePath(CountryInfo.getDefaultLanguageId(), FILE_TYPE.TYPE_MERGED_DICTIONARY, downloadDirectory + File.separator + filename, -1);
                    LanguagePrefs.getInstance().setMergedLatinFileId(languageCSV.toString());
                    // The stored version is updated only when the server sent one.
                    if (combinedResponse.has("combinedDictionaryVersion")) {
                        LanguagePrefs.getInstance().setMergedLatinDictVersion(newMergedVersion);
                    }
                    LanguagePrefs.getInstance().apply();
                    LayoutsModel defaultLayout = LanguageRepository.getInstance().getLayoutById(1L);
                    ActiveLanguages.getInstance().replaceActiveLayout(defaultLayout);
                    shouldReload = true;
                    Logger.logDebug("MergedDownload", "Finished Download of Typing Dictionary:" + languageCSV);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // checksumKey chooses the entry's specific checksum field when it exists, and
            // otherwise the generic "checksum" key.
            checkForMergedResource(combinedResponse, "combinedContentIntentDetectionDictionary", checksumKey(combinedResponse, "combinedContentIntentDetectionDictionary", "combinedContentIntentDetectionDictionaryFileChecksum", "checksum"), FILE_TYPE.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL);
            checkForMergedResource(combinedResponse, "combinedContentIntentDetectionDictionary", "combinedContentIntentDetectionDictionaryFileChecksum", FILE_TYPE.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return shouldReload;
    }

    /**
     * Downloads one merged resource into a tmp subfolder and checks its MD5 when a checksum is
     * given. It then moves the file into the merged folder and records the new path. It returns
     * early when the key is absent or the file name has not changed.
     */
    private void checkForMergedResource(JSONObject json, String objectKey, String hashType, FILE_TYPE fileType) throws JSONException {
        if (!json.has(objectKey)) {
            return;
        }
        JSONObject jsonObject = json.getJSONObject(objectKey);
        String downloadUrl = jsonObject.getString("url");
        String currentMergePath = getCurrentMergedUri(fileType);
        // With a null hashType or an absent field, the MD5 check is skipped.
        String checksum = (hashType == null || !jsonObject.has(hashType)) ? null : jsonObject.getString(hashType);
        boolean isZip = isZipFile(fileType);
        if (isURLUpdated(downloadUrl, currentMergePath, isZip)) {
            String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            String downloadFolder = FileUtil.createDirAndGetPath(getMergedResourceFolder(), "tmp");
            com.androidnetworking.common.ANRequest downloadRequest = com.androidnetworking.AndroidNetworking.download(downloadUrl, downloadFolder, filename).build();
            boolean download = false;
            try {
                download = downloadRequest.executeForDownload().isSuccess();
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (download) {
                // On an MD5 mismatch, the temp file is deleted and both the stored path and the
                // old file are left untouched.
                if (checksum != null) {
                    String fileLoc = FileUtil.join(downloadFolder, filename);
                    String fileMd5 = FileUtil.fileMD5(fileLoc);
                    if (!Objects.equals(fileMd5, checksum)) {
                        FileUtil.delete(fileLoc);
                        return;
                    }
                }
                try {
                    if (isZip) {
                        String fileZipLoc = downloadFolder + File.separator + filename;
                        // For example, res.zip is extracted into a folder named res beside it.
                        String extractFolderLoc = FileUtil.join(downloadFolder, filename.replace(".zip", ""));
                        if (ZipUtil.unzip(fileZipLoc, extractFolderLoc)) {
                            filename = filename.replace(".zip", "");
                        } else {
                            download = false;
                        }
                    }
                    String src = FileUtil.join(downloadFolder, filename);
                    String dst = FileUtil.join(getMergedResourceFolder(), filename);
                    FileUtil.move(src, dst, true);
                    updateResourcePath(fileType, dst);
                } catch (Exception e) {
                    Logger.logException(e);
                    updateResourcePath(fileType, "");
                }

            }
            // The previous file is removed only after a successful download whose final location
            // differs from it, so a file at the same path is never deleted. A failed unzip leaves
            // download false and keeps the old file.
            if (download && !FileUtil.join(getMergedResourceFolder(), filename).equals(currentMergePath)) {
                com.lorlemex.keyboard.util.FileUtil.delete(currentMergePath);
            }
        }
    }

    /**
     * Returns specificKey only when the object under objectKey exists and contains it. Otherwise
     * it returns genericKey.
     */
    private String checksumKey(JSONObject json, String objectKey, String specificKey, String genericKey) {
        JSONObject entry = json.optJSONObject(objectKey);
        return entry != null && entry.has(specificKey) ? specificKey : genericKey;
    }

    private boolean isZipFile(FILE_TYPE fileType) {
        // None of the merged resource types is delivered as a zip archive.
        switch (fileType) {

        }
        return false;
    }

    /**
     * Deletes the current layout's merged dictionary and content intent files and blanks both
     * paths. Swipe resources are not touched here.
     */
    private void deleteMergedDictionary() {
        FILE_TYPE fileType = FILE_TYPE.TYPE_MERGED_DICTIONARY;
        String currentMergePath = getCurrentMergedUri(fileType);
        com.lorlemex.keyboard.util.FileUtil.delete(currentMergePath);
        updateResourcePath(fileType, "");

        fileType = FILE_TYPE.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL;
        currentMergePath = getCurrentMergedUri(fileType);
        com.lorlemex.keyboard.util.FileUtil.delete(currentMergePath);
        updateResourcePath(fileType, "");
    }

    /**
     * Returns true when exactly one of the URL and the current path is blank, or when both are set
     * and the file names differ ignoring case. It also returns true when the names match but the
     * file is missing. For example, .../b.dict against /x/a.dict gives true, and both blank gives
     * false.
     */
    private boolean isURLUpdated(String downloadUrl, String currentMergePath, boolean isZip) {
        if (ValueUtils.isBlank(downloadUrl) && ValueUtils.isNotBlank(currentMergePath)) {
            return true;
        } else if (ValueUtils.isNotBlank(downloadUrl) && ValueUtils.isBlank(currentMergePath)) {
            return true;
        } else if (ValueUtils.isNotBlank(downloadUrl) && ValueUtils.isNotBlank(currentMergePath)) {
            if (isZip) {
                downloadUrl = downloadUrl.replace(".zip", "");
            }
            String newFilename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            String currentFileName = currentMergePath.substring(currentMergePath.lastIndexOf("/") + 1);
            if (newFilename.equalsIgnoreCase(currentFileName) && !com.lorlemex.keyboard.util.FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), currentMergePath)) {
                return true;
            }
            return !newFilename.equalsIgnoreCase(currentFileName);
        }
        return false;
    }

    /**
     * Reads the path from a freshly loaded copy of the current layout. Any other file type returns
     * null.
     */
    private String getCurrentMergedUri(FILE_TYPE fileType) {
        long id = ActiveLanguages.getInstance().getCurrentLayout().getId();
        LayoutsModel layoutsModel = LanguageRepository.getInstance().getLayoutById(id);
        switch (fileType) {
            case TYPE_MERGED_DICTIONARY:
                return layoutsModel.getMergedDictionaryUri();
            case TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL:
                return layoutsModel.getMergedContentIntentDetectionDictionaryURI();

        }
        return null;
    }

    /**
     * Writes under the current layout's language id, whereas the typing dictionary path in
     * downloadAndUpdateCombinedDictionary goes under the default language id.
     */
    private void updateResourcePath(FILE_TYPE mergedContentIntentDetectionResourceUrl, String dst) {
        long currentLangId = ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
        LanguageRepository.getInstance().updateResourcePath(currentLangId, mergedContentIntentDetectionResourceUrl, dst, -1);
    }

    /**
     * Final home of merged resources, created if needed. Downloads land first in its tmp
     * subfolder.
     */
    private String getMergedResourceFolder() {
        return FileUtil.createDirAndGetPath(BobbleApp.getInstance().getFilesDir(), "resources", "languages", "bobble_keyboard_language_merged_v2");

    }
}
