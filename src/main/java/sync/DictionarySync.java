/*
 * Keeps per-language user dictionary files in step with a remote sync service. syncDictionaries
 * picks a direction from two CloudSyncPrefs flags: it pushes until a push succeeds, then pulls
 * once, then keeps pushing. A pull compares server file sizes with local ones, downloads and
 * unzips stale dictionaries and saves them with updated false. A push first registers dictionary
 * files on disk that have no database row, zips every model flagged updated and uploads them, then
 * calls markDictionarySynced for each language the server returns. Both paths call
 * syncDictionaries again after setting a flag, so one call can push, pull and push again using
 * blocking network calls.
 */
package sync;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiPersonalisedDict;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.StorageUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ZipUtil;

import app.api2.ErrorReporter;
import app.identity.AnonymousIdManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import personalisedDict.PersonalisedDictRepo;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class DictionarySync {
    /**
     * Stale means the local file is missing or smaller than the server size. For example, server
     * 5000 bytes against a local directory holding 4000 bytes is stale.
     */
    private static boolean isDictionaryStale(String languageCode, long serverSize, Context context) {
        File userWordListFile = StorageUtils.getUserWordListFile(languageCode, context);
        // sizeOf gives 0 for a plain file, so a plain word-list file counts as stale whenever the
        // server size is above 0.
        long localSize = userWordListFile.exists() ? sizeOf(userWordListFile) : 0;
        return !userWordListFile.exists() || localSize < serverSize;
    }

    /**
     * The word-list path is both the download file name and the archive name that unzipDictionary
     * joins to the directory. The model is saved only if both the download and the unzip succeed;
     * otherwise the database is left as it was.
     */
    private static void downloadDictionary(Context context, ApiPersonalisedDict.UserDictionary userDictionary) {
        String url = userDictionary.getUrl();
        String wordListPath = StorageUtils.getUserWordListFile(userDictionary.getLanguageCode(), context).getAbsolutePath();
        String dictDirectory = StorageUtils.createNestedDirectory(context, "resources", "userPersonalisation");
        if (AndroidNetworking.download(url, dictDirectory, wordListPath).build().executeForDownload().isSuccess() && unzipDictionary(dictDirectory, wordListPath)) {
            storeDownloadedDictionary(userDictionary.getLanguageCode(), context);
        }
    }

    /**
     * Returns null when the folder is missing or not a directory. listFiles can also return null
     * on an I/O error.
     */
    private static File[] listUserDictFiles(Context context) {
        String dictDirectory = StorageUtils.createNestedDirectory(context, "resources", "userPersonalisation");
        File file = new File(dictDirectory);
        if (file.exists() && file.isDirectory()) {
            return file.listFiles();
        }
        return null;
    }

    /**
     * Same as storeDownloadedDictionary except updated is true, which puts the dictionary into the
     * next upload's queryByUpdated(true) result. The version is always 300.
     */
    private static PersonalisedDictModel buildDictModel(String languageCode, Context context) {
        File userWordListFile = StorageUtils.getUserWordListFile(languageCode, context);
        PersonalisedDictModel personalisedDictModel = new PersonalisedDictModel();
        personalisedDictModel.setPath(userWordListFile.getAbsolutePath());
        personalisedDictModel.setVersion(Integer.parseInt("300"));
        personalisedDictModel.setId(languageCode);
        personalisedDictModel.setUpdated(true);
        return personalisedDictModel;
    }

    /**
     * Registering first makes dictionary files that exist on disk without a database row show up
     * in the pending query.
     */
    private static List loadPendingDicts(Context context) {
        registerLocalDictionaries(context);
        return AppDatabase.getInstance().personalisedDictDao().queryByUpdated(true);
    }

    /**
     * The language code comes from each file name. existingById is not updated inside the loop, so
     * two files yielding the same code in one pass both add a model.
     */
    private static void registerLocalDictionaries(Context context) {
        File[] files = listUserDictFiles(context);
        if (files == null || files.length <= 0) {
            return;
        }
        AbstractMap existingById = PersonalisedDictRepo.loadAllById();
        ArrayList newModels = new ArrayList();
        for (File file : files) {
            String languageCode = StorageUtils.extractNameSegment(file.getName());
            if (ValueUtils.not(existingById.containsKey(languageCode))) {
                newModels.add(buildDictModel(languageCode, context));
            }
        }
        if (ValueUtils.not(newModels.isEmpty())) {
            PersonalisedDictRepo.saveAll(newModels);
        }
    }

    /**
     * updated is false, so a dictionary just fetched from the server is not queued to be uploaded
     * back.
     */
    private static void storeDownloadedDictionary(String languageCode, Context context) {
        File userWordListFile = StorageUtils.getUserWordListFile(languageCode, context);
        PersonalisedDictModel personalisedDictModel = new PersonalisedDictModel();
        personalisedDictModel.setPath(userWordListFile.getAbsolutePath());
        personalisedDictModel.setVersion(Integer.parseInt("300"));
        personalisedDictModel.setId(languageCode);
        personalisedDictModel.setUpdated(false);
        PersonalisedDictRepo.saveModel(personalisedDictModel);
    }

    /**
     * Sums the lengths of the files directly inside a directory and skips subdirectories. For
     * example, files of 100 and 250 bytes plus a subfolder give 350. A plain file or a missing
     * path gives 0.
     */
    private static long sizeOf(File file) {
        long total = 0;
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    File child = listFiles[i];
                    if (child.isFile()) {
                        total += child.length();
                    }
                }
            }
            return total;
        }
        return 0;
    }

    /**
     * A push runs until isPersonalisedDictPushedOnce is set. After that, a pull runs until
     * isPersonalisedDictRetrieved is set, and then every call pushes.
     */
    public static void syncDictionaries() {
        if (!CloudSyncPrefs.getInstance().isPersonalisedDictPushedOnce()) {
            syncDictionariesToServer(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isPersonalisedDictRetrieved()) {
            syncDictionariesToServer(BobbleApp.getInstance().getApplicationContext());
        } else {
            syncDictionariesFromServer();
        }
    }

    /**
     * Called for each language code in the server's reply to a successful upload.
     */
    private static void markDictionarySynced(String languageCode) {
        PersonalisedDictRepo.setEnabled(languageCode, false);
    }

    private static void syncDictionariesFromServer() {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        // Without a token nothing changes, so the next call tries the pull again.
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        ANResponse response = AndroidNetworking.get("https://api.sync-service.example/v1/users/dictionaries").addHeaders("Authorization", "Bearer " + accessToken).addQueryParameter("appVersion", String.valueOf(AppHelper.getVersionCode(BobbleApp.getInstance().getApplicationContext()))).build().executeForObject(ApiPersonalisedDict.class);
        if (response != null && response.isSuccess()) {
            ApiPersonalisedDict apiPersonalisedDict = (ApiPersonalisedDict) response.getResult();
            for (ApiPersonalisedDict.UserDictionary userDictionary : apiPersonalisedDict.getUserDictionaries()) {
                Context applicationContext = BobbleApp.getInstance().getApplicationContext();
                if (isDictionaryStale(userDictionary.getLanguageCode(), userDictionary.getFilesize(), applicationContext)) {
                    downloadDictionary(applicationContext, userDictionary);
                }
            }
            // Retrieved is set even if some downloads or unzips failed, and later calls only push,
            // so those failures are not fetched again here.
            CloudSyncPrefs.getInstance().setPersonalisedDictRetrieved(true);
            CloudSyncPrefs.getInstance().applyChanges();
            // With retrieved now true, this recursion goes to the push branch.
            syncDictionaries();
        } else if (response != null) {
            ANError error = response.getError();
            // Only a connection failure leaves the download pending for a later retry
            if (!error.getErrorDetail().equals("connectionError")) {
                CloudSyncPrefs.getInstance().setPersonalisedDictRetrieved(true);
                CloudSyncPrefs.getInstance().applyChanges();
                syncDictionaries();
            }
            // The error is reported whether or not the flag was set. A null response does nothing
            // at all.
            ErrorReporter.report(error, "userDictSyncFromServer", BobbleApp.getInstance().getApplicationContext());
        }
    }

    /**
     * Pushes every model flagged updated. The push runs while pushedOnce is false and again once
     * the dictionary has been retrieved.
     */
    private static void syncDictionariesToServer(Context context) {
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (ValueUtils.isBlank(accessToken)) {
            return;
        }
        List pendingDicts = loadPendingDicts(context);
        ArrayList zipPaths = new ArrayList();
        // With nothing pending, no request is sent and pushedOnce stays false, so every later
        // syncDictionaries call takes this push branch again and never pulls.
        if (pendingDicts.size() > 0) {
            HashMap fields = new HashMap();
            HashMap files = new HashMap();
            for (PersonalisedDictModel personalisedDictModel : (List<PersonalisedDictModel>) pendingDicts) {
                // The list position numbers the form fields. For example, the second model gives
                // dictionaries[1][languageCode].
                int indexOf = pendingDicts.indexOf(personalisedDictModel);
                fields.put("dictionaries[" + indexOf + "][languageCode]", personalisedDictModel.getId());
                fields.put("dictionaries[" + indexOf + "][buildVersion]", String.valueOf(personalisedDictModel.getVersion()));
                // This must equal the multipart file key put in files below,
                // user_dictionary_<id>.
                fields.put("dictionaries[" + indexOf + "][fileInputKey]", "user_dictionary_" + personalisedDictModel.getId());
                // fileSize is sent only when the path exists, and it comes from sizeOf, so a plain
                // file is reported as "0".
                File file = new File(personalisedDictModel.getPath());
                if (file.exists()) {
                    long sizeOf = sizeOf(file);
                    fields.put("dictionaries[" + indexOf + "][fileSize]", String.valueOf(sizeOf));
                }
            }
            fields.put("appVersion", String.valueOf(AppHelper.getVersionCode(BobbleApp.getInstance().getApplicationContext())));
            fields.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            // A second pass zips each existing path. A model whose zip fails keeps its metadata
            // fields but sends no file part.
            for (PersonalisedDictModel pendingModel : (List<PersonalisedDictModel>) pendingDicts) {
                if (pendingModel != null && pendingModel.getPath() != null && FileUtil.exists(pendingModel.getPath())) {
                    String zipPath = zipDictionary(pendingModel.getPath());
                    if (!zipPath.isEmpty()) {
                        zipPaths.add(zipPath);
                        files.put("user_dictionary_" + pendingModel.getId(), new File(zipPath));
                    }
                }
            }
            // Multipart upload when zipped files exist, otherwise a plain form post
            ANRequest request = files.size() > 0 ? AndroidNetworking.upload("https://api.sync-service.example/v1/users/dictionaries").addHeaders("Authorization", "Bearer " + accessToken).addMultipartParameter(fields).addMultipartFile(files).build() : AndroidNetworking.post("https://api.sync-service.example/v1/users/dictionaries").addHeaders("Authorization", "Bearer " + accessToken).addBodyParameter(fields).build();
            if (request != null) {
                ANResponse response = request.executeForObject(ApiPersonalisedDict.class);
                if (response != null && response.isSuccess()) {
                    // Marks the languages the server lists in its reply, not the ones that were
                    // sent.
                    for (ApiPersonalisedDict.UserDictionary userDictionary : ((ApiPersonalisedDict) response.getResult()).getUserDictionaries()) {
                        markDictionarySynced(userDictionary.getLanguageCode());
                    }
                    // The temporary zip archives are deleted on the success path here and on the
                    // failure path below.
                    Iterator it = zipPaths.iterator();
                    while (it.hasNext()) {
                        FileUtil.delete((String) it.next());
                    }
                    // The first success sets pushedOnce and recurses, which leads to the pull
                    // because retrieved is still false.
                    if (CloudSyncPrefs.getInstance().isPersonalisedDictPushedOnce()) {
                        return;
                    }
                    CloudSyncPrefs.getInstance().setPersonalisedDictPushedOnce(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                    syncDictionaries();
                    return;
                }
                Iterator it2 = zipPaths.iterator();
                while (it2.hasNext()) {
                    FileUtil.delete((String) it2.next());
                }
                // Flags are untouched on failure, so the next call pushes again.
                if (response != null) {
                    ErrorReporter.report(response.getError(), "userDictSyncToServer", BobbleApp.getInstance().getApplicationContext());
                }
            }
        }
    }

    /**
     * Example: directory "/d" and archive "w" read "/d/w" and extract into "/d".
     */
    private static boolean unzipDictionary(String directory, String archiveName) {
        return ZipUtil.unzip(directory + File.separator + archiveName, directory);
    }

    /**
     * Returns "" when zipping fails, which the caller checks with isEmpty. For example, "/d/en"
     * becomes "/d/en.zip".
     */
    private static String zipDictionary(String sourcePath) {
        String zipPath = sourcePath + ".zip";
        return !ZipUtil.zip(sourcePath, zipPath) ? "" : zipPath;
    }
}
