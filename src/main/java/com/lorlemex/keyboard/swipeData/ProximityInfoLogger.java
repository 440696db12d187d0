/*
 * Captures the keyboard's proximity info for each input session, keeps the layouts that differ in
 * memory, writes batches of them as JSON files under app storage, and uploads those files. Callers
 * use the public methods on the singleton, which post messages to a private looper thread. Its
 * handler calls the static methods of ProximityInfoWriter and ProximityInfoFileStore, so all
 * session state and file moves run on that one thread. startLogger must be called first, because
 * every posting method throws while the thread is not alive. Files pass from the cipher dir to the
 * uploading dir for a request, and are deleted on success or moved back on error.
 */
package com.lorlemex.keyboard.swipeData;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.SwipePrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.ConnectivityUtil;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.DebugLog;
import com.lorlemex.keyboard.util.FileUtil;

import app.identity.AnonymousIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logger to store proximityInfo in user's phone
 *
 */
public class ProximityInfoLogger {
    public static final String TAG = "c";
    private static ProximityInfoLogger instance;
    /**
     * Codes 1 to 3 are named here, while the private helpers post 4 and 5 as bare values.
     * handleMessage therefore dispatches on five codes, and a new code must avoid all of them.
     */
    private final int MSG_SWITCH_NEW_SESSION = 1;
    private final int MSG_CLOSE_SESSION = 2;
    private final int MSG_SYNC_SWIPE_TO_SERVER = 3;
    private ProximityInfoHandlerThread handlerThread;
    /**
     * switchToNewSession writes these Bundle keys and handleMessage reads them back. Both sides
     * must use the same key, or the reader gets null, false or 0.
     */
    private final String PACKAGE_NAME_KEY = "KEY_PROXIMITY_INFO_PACKAGE_NAME";
    private final String INPUT_TYPE_KEY = "KEY_PROXIMITY_INFO_INPUT_TYPE";
    private final String LANG_CODE_KEY = "KEY_PROXIMITY_INFO_LANG_CODE";
    private final String IS_TRANSLITERATION_KEY = "KEY_PROXIMITY_INFO_IS_TRANSLITERATION";
    private final String LAYOUT_ID_KEY = "KEY_PROXIMITY_INFO_LAYOUT_ID";

    /**
     * The thread is only constructed here; nothing is processed until startLogger starts it.
     */
    private ProximityInfoLogger(Context context) {
        handlerThread = new ProximityInfoHandlerThread(
                "ProximityInfoHandlerThread",
                context);
    }

    /**
     * Lazy singleton guarded by the class lock. It keeps the application context rather than the
     * caller's, so the long-lived thread does not hold on to an activity or service.
     */
    public static synchronized ProximityInfoLogger getInstance(Context context) {
        if (instance == null)
            instance = new ProximityInfoLogger(context.getApplicationContext());
        return instance;
    }

    /**
     * The isAlive check skips a second start while the thread is running. A Thread object can be
     * started only once, so a start after stopLogger throws and the catch just prints it.
     */
    public void startLogger() {
        try {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
                DebugLog.logDebug(TAG, "started");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * quitSafely lets messages that are already due run, then ends the looper. Once the thread
     * exits, isAlive turns false and every posting method throws.
     */
    public void stopLogger() {
        try {
            if (handlerThread.isAlive()) {
                handlerThread.quitSafely();
                DebugLog.logDebug(TAG, "stopped");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session fields travel in a Bundle so the handler thread, not the caller, builds and
     * stages the record.
     */
    public void switchToNewSession(String packageName, String inputType, String language, boolean isTransliteration, long layoutId) throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("ProximityInfoLogger is not alive");
        }

        Bundle bundle = new Bundle();
        bundle.putString(PACKAGE_NAME_KEY, packageName);
        bundle.putString(INPUT_TYPE_KEY, inputType);
        bundle.putString(LANG_CODE_KEY, language);
        bundle.putBoolean(IS_TRANSLITERATION_KEY, isTransliteration);
        bundle.putLong(LAYOUT_ID_KEY, layoutId);
        Message msg = new Message();
        msg.what = MSG_SWITCH_NEW_SESSION;
        msg.setData(bundle);
        handlerThread.postMessage(msg);
        DebugLog.logDebug(TAG, "switchToNewSession called from ProximityInfoLogger");
    }

    /**
     * Asks the handler thread to commit the staged session into the pending list; it must follow
     * switchToNewSession for there to be anything to commit.
     */
    public void closeSession() throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("ProximityInfoLogger is not alive");
        }
        Message msg = new Message();
        msg.what = MSG_CLOSE_SESSION;
        handlerThread.postMessage(msg);
        DebugLog.logDebug(TAG, "closeCurrentSession called from ProximityInfoLogger");
    }

    /**
     * The writer also calls this when enough cipher files exist, and so does the upload success
     * callback, so several syncs can queue up. The uploadEnabled flag keeps only one request in
     * flight.
     */
    public void syncProximityInfo() throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("ProximityInfoLogger is not alive");
        }
        Message msg = new Message();
        msg.what = MSG_SYNC_SWIPE_TO_SERVER;
        handlerThread.postMessage(msg);
        DebugLog.logDebug(TAG, "syncProximityInfo called from ProximityInfoLogger");
    }

    /**
     * Used by the upload error callback; the work runs on the handler thread through case 5.
     */
    private void moveCipherFilesToUploading() throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("ProximityInfoLogger is not alive");
        }
        Message msg = new Message();
        // moves files from the upload dir back to the cipher dir
        msg.what = 5;
        handlerThread.postMessage(msg);
        DebugLog.logDebug(TAG, "moveProximityInfoFilesToCipherDir called from ProximityInfoLogger");
    }

    /**
     * The upload success callback posts this before a new sync, so case 4 empties the uploading
     * dir before the next batch is moved in.
     */
    private void deleteUploadingFiles() throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("ProximityInfoLogger is not alive");
        }
        Message msg = new Message();
        // deletes the files in the upload dir
        msg.what = 4;
        handlerThread.postMessage(msg);
        DebugLog.logDebug(TAG, "deleteProximityInfoFilesFromUploadingDir called from ProximityInfoLogger");
    }

    /**
     * Owns the looper and its handler; handleMessage runs every request in posting order on this
     * single thread.
     */
    private class ProximityInfoHandlerThread extends HandlerThread {
        private Handler handler;
        private Context context;

        private ProximityInfoHandlerThread(String name, Context context) {
            super(name);
            this.context = context;
        }

        @Override
        protected void onLooperPrepared() {
            // onLooperPrepared runs on the new thread after start, so handler is set only from
            // then on.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SWITCH_NEW_SESSION:
                            try {
                                // Each case catches its own exception, so a failing step is
                                // printed and the looper keeps serving later messages.
                                ProximityInfoWriter.recordProximityInfo(
                                        context,
                                        msg.getData().getString(PACKAGE_NAME_KEY),
                                        msg.getData().getString(INPUT_TYPE_KEY),
                                        msg.getData().getString(LANG_CODE_KEY),
                                        msg.getData().getBoolean(IS_TRANSLITERATION_KEY),
                                        msg.getData().getLong(LAYOUT_ID_KEY));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug(TAG, "MSG_SWITCH_NEW_SESSION received by BobbleSwipeHandlerThread");
                            break;

                        case MSG_CLOSE_SESSION:
                            try {
                                ProximityInfoWriter.commitCurrentData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug(TAG, "MSG_CLOSE_SESSION received by BobbleSwipeHandlerThread");
                            break;

                        case MSG_SYNC_SWIPE_TO_SERVER:
                            try {
                                ProximityInfoWriter.uploadPendingData(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug(TAG, "MSG_SYNC_SWIPE_TO_SERVER received by BobbleSwipeHandlerThread");
                            break;

                        case 5:
                            try {
                                ProximityInfoFileStore.restoreCipherFiles(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug(TAG, "MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                        case 4:
                            try {
                                ProximityInfoFileStore.deleteUploadFiles(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug(TAG, "MSG_DELETE_FILES_IN_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                    }
                }
            };
        }

        /**
         * A null message is ignored; any other message is queued on the handler.
         */
        void postMessage(Message msg) {
            if (msg != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the session state in static fields: currentData is the session being built, and
     * pendingData collects committed sessions that wait for a file write. The handler thread reads
     * and writes them, while the upload callbacks only call setUploadEnabled and post messages.
     */
    abstract static class ProximityInfoWriter {
        /**
         * These values are only defaults; stageProximityInfo replaces both from SwipePrefs each
         * time it stages a session.
         */
        private static int flushThreshold = 2;
        private static int uploadThreshold = 2;
        private static CopyOnWriteArrayList<ProximityInfoData> pendingData = new CopyOnWriteArrayList<>();
        private static ProximityInfoData currentData;
        /**
         * Works as an in-flight guard. It is cleared once files are moved for a request, and set
         * again in both callbacks or when there is nothing to send.
         */
        private static boolean uploadEnabled = true;

        static void setUploadEnabled(boolean bool) {
            uploadEnabled = bool;
        }

        /**
         * Wraps every pending record as {"data": [...]} and writes it under the name
         * versionCode-millis. Returns true only when the file store reports that a new file was
         * written.
         */
        private static boolean writeToCipherFile(Context context, String versionCode) {
            boolean success = false;
            try {
                JSONObject mainObj = new JSONObject();
                mainObj.put("data", buildPendingJson());
                String fileName = versionCode + "-" + System.currentTimeMillis();
                boolean file = ProximityInfoFileStore.writeCipherFile(
                        context,
                        fileName,
                        mainObj.toString());

                if (file) {
                    DebugLog.logDebug(TAG, "encryptFileToCipherDir true file : " + fileName);
                    success = true;
                } else {
                    DebugLog.logDebug(TAG, "encryptFileToCipherDir false, file : " + fileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return success;
        }

        /**
         * Moves currentData into pendingData when all checks pass. Every path through a non-null
         * currentData clears it, so each session is committed at most once.
         */
        static void commitCurrentData() {
            if (currentData != null) {
                if (currentData.getProximityInfo() != null) {
                    if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
                        // A combination of width, height, orientation, language, transliteration
                        // and layout id that SwipePrefs already marks as synced is dropped, so
                        // each layout is written to a file only once.
                        if (SwipePrefs.getInstance().
                                isProximityInfoSynced(
                                        currentData.getKeyboardWidth(),
                                        currentData.getKeyboardHeight(),
                                        currentData.getKeyboardOrientation(),
                                        currentData.getLanguageCode(),
                                        currentData.isTransliteration(),
                                        currentData.getLayoutId())) {
                            currentData = null;
                            return;
                        } else {
                            // Uses the same six fields as the synced check, with the language
                            // compared ignoring case. For example, "EN" and "en" with equal sizes
                            // and layout count as one entry, so pendingData keeps one record per
                            // combination.
                            boolean duplicateFound = false;
                            for (ProximityInfoData pendingDatum : pendingData) {
                                if ((pendingDatum.getKeyboardHeight() == currentData.getKeyboardHeight()) &&
                                        (pendingDatum.getKeyboardWidth() == currentData.getKeyboardWidth()) &&
                                        (pendingDatum.getKeyboardOrientation() == currentData.getKeyboardOrientation()) &&
                                        (pendingDatum.getLanguageCode().equalsIgnoreCase(currentData.getLanguageCode())) &&
                                        (pendingDatum.isTransliteration() == currentData.isTransliteration()) &&
                                        (pendingDatum.getLayoutId() == currentData.getLayoutId())
                                ) {
                                    duplicateFound = true;
                                    break;

                                }
                            }
                            if (!duplicateFound) {
                                pendingData.add(currentData);
                            }
                        }
                    }
                    // Reached whether the record was added or rejected as a duplicate, and also
                    // when logging is switched off.
                    currentData = null;
                } else
                    currentData = null;
            }
        }

        /**
         * Serializes pendingData in list order. If toJSON throws, the loop stops and returns the
         * records added so far.
         */
        private static JSONArray buildPendingJson() {
            JSONArray jsonArray = new JSONArray();
            try {
                for (ProximityInfoData data : pendingData) {
                    jsonArray.put(data.toJSON());
                }
                DebugLog.logDebug(TAG, "ProximityInfoWriter nativeWriterCalled " + "jsonSentences: " + jsonArray.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }

        /**
         * Fills currentData from the arguments and from live keyboard state. It then decides
         * whether to flush pendingData to a file and whether to request an upload.
         */
        private static void stageProximityInfo(final Context context,
                                               String packageName, String inputType,
                                               String language, boolean isTransliteration, long layoutId) {
            if (currentData == null) {
                currentData = new ProximityInfoData();
            }
            currentData.setField(inputType);
            currentData.setPackage(packageName);
            currentData.setLanguageCode(language);
            currentData.setIsTransliteration(isTransliteration);
            currentData.setLayoutId(layoutId);
            Keyboard keyboard = KeyboardSwitcher.getInstance().getKeyboard();
            if (keyboard != null) {
                // Stays null when no keyboard exists, which later makes commitCurrentData discard
                // the session.
                currentData.setProximityInfo(keyboard.getProximityInfo());
            }
            currentData.setKeyboardOrientation(Settings.getInstance().getCurrent().mDisplayOrientation);
            currentData.setKeyboardHeight(KeyboardSwitcher.getInstance().getKeyboardHeight());
            // The keyboard width field takes the device width, not a measured keyboard width.
            currentData.setKeyboardWidth(DevicePrefs.getInstance().getDeviceWidth());
            currentData.setScreenHeight(DevicePrefs.getInstance().getScreenHeight());
            currentData.setScreenWidth(DevicePrefs.getInstance().getScreenWidth());
            // Both thresholds are re-read from SwipePrefs for each new session, so a preference
            // change applies from the next session onward.
            flushThreshold = SwipePrefs.getInstance().getProximityInfoEncryptedSessionCount();
            uploadThreshold = SwipePrefs.getInstance().getProximityInfoUploadFileCount();
            String versionCode = String.valueOf(AppPrefs.getInstance().getAppVersion());
            // Only committed sessions count here, not the one just staged. With flushThreshold 2,
            // after two distinct sessions are committed, the third switch writes both to one file.
            if (pendingData.size() >= flushThreshold) {
                boolean success = ProximityInfoWriter.writeToCipherFile(context, versionCode);
                // Each flushed combination is marked synced, and the list cleared, only after a
                // successful write. On failure pendingData is kept and the write is retried at the
                // next session.
                if (success) {
                    for (ProximityInfoData data : pendingData) {
                        SwipePrefs.getInstance().setProximityInfoSynced(data.getKeyboardWidth(),
                                data.getKeyboardHeight(),
                                data.getKeyboardOrientation(),
                                data.getLanguageCode(),
                                data.isTransliteration(),
                                data.getLayoutId(),
                                true);
                    }
                    SwipePrefs.getInstance().applyChanges();
                    pendingData.clear();
                }
            }

            // With uploadThreshold 2 and two files in the cipher dir, a sync is posted to this
            // same handler, so it runs after the current message.
            if (ProximityInfoFileStore.countCipherFiles(context) >= uploadThreshold) {
                if (context != null) {
                    try {
                        ProximityInfoLogger.getInstance(context).syncProximityInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Entry point for case 1 of the handler.
         */
        static void recordProximityInfo(
                final Context context, String packageName, String inputType,
                String language, boolean isTransliteration, long layoutId) {
            try {
                // Replaces any session that was not committed, so its data is lost. When logging
                // is switched off, the new record keeps a null proximity info, and
                // commitCurrentData then discards it.
                currentData = new ProximityInfoData();
                if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
                    stageProximityInfo(context, packageName, inputType,
                            language, isTransliteration, layoutId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Entry point for case 3; nothing is sent while the kill switch disables proximity
         * logging.
         */
        public static void uploadPendingData(Context context) {
            try {
                if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
                    uploadProximityFiles(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns early when analytics are off, when there is no connection, or while a request is
         * in flight; none of these cases change the flag.
         */
        private static void uploadProximityFiles(final Context context) {
            if (!CrashReporter.isAnalyticsEnabled()) {
                return;
            }
            if (ConnectivityUtil.isConnected(context) && uploadEnabled) {
                Set<File> cipherFiles = ProximityInfoFileStore.getCipherFilesForUpload(context);
                // An empty batch resets the flag and ends. Otherwise the flag is cleared before
                // the request, so a sync that arrives during the upload returns early.
                if (cipherFiles.isEmpty()) {
                    uploadEnabled = true;
                    return;
                } else {
                    uploadEnabled = false;
                }

                // The version code here comes from AppHelper, while file names use the version
                // from AppPrefs.
                String versionCode = String.valueOf(AppHelper.getVersionCode(context));
                ANRequest.MultiPartBuilder builder = AndroidNetworking.upload("https://log-api.example/v1/logs/proximityData")
                        .setTag("uploadProximityInfo")
                        .addQueryParameter(BobbleConstants.ADVERTISING_ID_KEY, UserPrefs.getInstance().getAdvertisingId())
                        .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(context))
                        .addQueryParameter("appVersion", versionCode)
                        .addQueryParameter("deviceType", "android")
                        .addQueryParameter("sdkVersion", Build.VERSION.RELEASE)
                        .setPriority(Priority.HIGH);
                // Each file becomes its own multipart part, named "file_" plus its file name.
                for (File file : cipherFiles) {
                    builder.addMultipartFile("file_" + file.getName(), file);
                }

                builder.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both calls post messages, so the delete runs before the next sync
                            // moves a new batch. That sync repeats until the cipher dir has no
                            // files left.
                            ProximityInfoLogger.getInstance(context).deleteUploadingFiles();
                            ProximityInfoLogger.getInstance(context).syncProximityInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            setUploadEnabled(true);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            // The context comes from the application singleton, not the captured
                            // one; when that singleton is null, the move back is skipped.
                            if (BobbleApp.getInstance() != null){
                                ProximityInfoLogger.getInstance(BobbleApp.getInstance()).moveCipherFilesToUploading();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            // Runs even if posting the restore fails, so later syncs can try
                            // again.
                            setUploadEnabled(true);
                            if (anError != null) {
                                if (anError.getMessage() != null)
                                    DebugLog.logDebug(TAG, anError.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps files under the app files dir: proximityInfo/cipher holds written batches, and
     * proximityInfo/uploading holds the files of the current request.
     */
    private abstract static class ProximityInfoFileStore {
        private static String ROOT_DIR_NAME = "proximityInfo";
        private static String CIPHER_DIR_NAME = "cipher";
        private static String UPLOAD_DIR_NAME = "uploading";
        private static String FILE_EXTENSION = ".bin";

        /*
        write data file into the cipher directory
         */

        static boolean writeCipherFile(Context context, String fileName, String data) {
            // Creates the cipher dir when it is missing and writes data into fileName plus ".bin".
            boolean success = false;
            try {
                String path = getCipherDir(context);
                File file = new File(path);
                File cipherFile;
                if (!file.exists())
                    file.mkdirs();
                cipherFile = new File(file, fileName + FILE_EXTENSION);

                // createNewFile returns false when the name already exists, so no write happens
                // and false is returned.
                boolean fileCreated = cipherFile.createNewFile();
                if (fileCreated) {
                    FileOutputStream outputStream = new FileOutputStream(cipherFile.getAbsolutePath());
                    try {
                        // getBytes uses the platform default charset.
                        outputStream.write(data.getBytes());
                    } finally {
                        outputStream.close();
                    }
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any exception the method returns false and asks deleteCipherFile to remove
                // the entry named fileName.
                deleteCipherFile(context, fileName);
            }
            return success;
        }

        private static String getCipherDir(Context context) {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir()).append("/").append(ROOT_DIR_NAME).append("/")
                    .append(CIPHER_DIR_NAME).append("/");
            return sb.toString();
        }

        /**
         * Returns 0 when the dir does not exist; otherwise every entry in it counts, including
         * empty files.
         */
        private static int countCipherFiles(Context context) {
            String path = getCipherDir(context);
            File cipherDir = new File(path);
            if (!cipherDir.exists()) {

                return 0;
            }
            return cipherDir.listFiles().length;
        }

        private static String getUploadDir(Context context) {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir()).append("/").append(ROOT_DIR_NAME).append("/")
                    .append(UPLOAD_DIR_NAME).append("/");
            return sb.toString();
        }

        /*
        move non-empty files from "./cipher" directory to the upload directory
        until the total size reaches the upload limit
         */
        static Set<File> getCipherFilesForUpload(Context context) {
            // Moves files into the uploading dir and returns their new locations. From then on
            // they are handled there until a successful upload deletes them or an error moves them
            // back.
            String cipherDirPath = getCipherDir(context);
            String proximityUploadPath = getUploadDir(context);
            // TreeSet orders the returned files by path name and drops equal paths.
            Set<File> files = new TreeSet<>();
            long cipherFileSizeCount = 0;
            File cipherDir = new File(cipherDirPath);
            File uploadDir = new File(proximityUploadPath);
            if (!uploadDir.exists())
                uploadDir.mkdir();
            File[] cipherFiles = cipherDir.listFiles();
            if (cipherFiles != null) {
                for (File cipherFile : cipherFiles) {
                    // Zero-length files are deleted from the cipher dir and reported instead of
                    // being sent.
                    if (cipherFile.length() != 0) {
                        cipherFileSizeCount += cipherFile.length();
                        files.add(moveToUploadDir(context, cipherFile));
                        DebugLog.logDebug(TAG, "cipherFileSizeCount = " + cipherFileSizeCount + ", last file = " + files);
                    } else {
                        DebugLog.logDebug(TAG, "file found with size 0 bytes, " + "name =  " + cipherFile.getName() + " status : deleted");
                        deleteCipherFile(context, cipherFile.getName());
                        CrashReporter.logError(TAG, new Exception("file found with size 0 bytes, " + "name =  " + cipherFile.getName() + " status : deleted"));
                    }
                    // The size check comes after a file is added, so a batch can go past 50000
                    // bytes. With files of 30000, 25000 and 10000 bytes in listing order, the
                    // first two are moved (55000) and the third waits for the next sync.
                    if (cipherFileSizeCount >= 50000L)
                        break;
                }
            }
            return files;
        }

        /**
         * Returns the destination path whatever FileUtil.move did.
         */
        private static File moveToUploadDir(Context context, File file) {
            String path = getUploadDir(context);
            path += file.getName();
            FileUtil.move(
                    file.getPath(),
                    path,
                    true);
            DebugLog.logDebug(TAG, "moved file to upload dir " + file.getName());
            return new File(path);
        }

        /*
         * This method restores the failed cipher files after
         * attempted upload once failed.
         */
        static void restoreCipherFiles(Context context) {
            // Moves every entry in the uploading dir back to the cipher dir under the same name,
            // so the next sync picks them up again.
            String cipherDirPath = getCipherDir(context);
            String uploadDirPath = getUploadDir(context);

            File[] filesToRestore = new File(uploadDirPath).listFiles();

            if (filesToRestore != null) {
                for (File cipherFile : filesToRestore) {
                    FileUtil.move(
                            cipherFile.getPath(),
                            cipherDirPath + cipherFile.getName(),
                            true);
                    DebugLog.logDebug(TAG, "moved file back to cipher dir " + cipherFile.getName());
                }
            }
        }

        /*
         * This method deletes all files from "./files/.../uploadDir" directory
         */
        static void deleteUploadFiles(Context context) {
            // Removes every entry in the uploading dir; a missing dir makes listFiles return null
            // and nothing happens.
            String path = getUploadDir(context);
            File[] filesToDelete = new File(path).listFiles();

            if (filesToDelete != null) {
                for (File file : filesToDelete) {
                    FileUtil.delete(file);
                    DebugLog.logDebug(TAG, "deleted file from upload dir " + file.getName());
                }
            }
        }

        /*
         * This method deletes file passed as parameter from "./files/.../cipher" directory
         */
        static void deleteCipherFile(Context context, String fileName) {
            // fileName is resolved inside the cipher dir as given, with nothing appended; a
            // missing file is ignored.
            String path = getCipherDir(context);
            File file = new File(path + "/" + fileName);
            if (file.exists()) {
                FileUtil.delete(file);
            }
        }
    }
}
