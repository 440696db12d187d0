/*
 * Buffers analytics events on a background HandlerThread, keeps them in SessionPrefs, writes
 * snapshots as encrypted then gzipped files, and uploads those files in a multipart request.
 * Callers start the thread with startThread, then post through logSessionEvent or forceSync, which
 * throw if the thread is not alive. On the thread, queueEvent gathers five events before
 * flushEvents merges them into the stored event array. When a size, time or pending-snapshot
 * condition holds, SessionUploader saves a snapshot file and may post an upload. Uploads move
 * files from gzip into an uploading directory, deleting them on success and moving them back on
 * failure.
 */
package analytics2;

import android.content.Context;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.SessionPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.ConnectivityUtil;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;

import app.identity.AnonymousIdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import app.analytics.AnalyticsEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionLogger {

    /**
     * Created lazily by getInstance, which passes the application context, so the thread holds no
     * shorter-lived context.
     */
    private static SessionLogger instance;
    /**
     * Message codes dispatched by the handler in LoggerThread.
     */
    private final int MSG_WRITE_EVENTS = 100;
    private final int MSG_LOG_SESSION = 101;
    private final int MSG_FORCE_SYNC = 102;
    /**
     * Bundle keys. SESSION_EVENTS_PREF_KEY carries one event's JSON, and FORCE_SYNCED_KEY carries
     * the byPass flag.
     */
    private final String SESSION_EVENTS_LOG_KEY = "SESSION_EVENTS_LOG";
    private final String FORCE_SYNCED_KEY = "KEY_EVENTS_LOG_FORCE_SYNCED";
    private final String SESSION_EVENTS_PREF_KEY = "SESSION_EVENTS_LOG_FOR_PREF";
    /**
     * Static buffer of event JSON strings filled by queueEvent. It is flushed and cleared once it
     * holds five entries.
     */
    private static CopyOnWriteArrayList pendingEvents = new CopyOnWriteArrayList();
    private LoggerThread loggerThread;

    private SessionLogger(Context context) {
        // The thread is created but not started. startThread must run before logSessionEvent or
        // forceSync, or they throw.
        loggerThread = new LoggerThread("BobbleEventHandlerThread", context);
    }

    public static SessionLogger getInstance(Context context) {
        if (instance == null)
            instance = new SessionLogger(context.getApplicationContext());
        return instance;
    }

    /**
     * Static helpers that turn stored events into encrypted snapshot files and upload the gzip
     * directory.
     */
    private abstract static class SessionUploader {

        // false while an upload is in progress
        private static boolean enabled = true;

        public static void logEvents(String rawEvents, Context context) {
            String versionCode = String.valueOf(AppPrefs.getInstance().getAppVersion());
            // saveEvents writes the snapshot taken by SessionFileStore.getSessionId. The
            // to-be-uploaded slot is emptied only after a successful write, so after a failed
            // write the same snapshot is written again on the next flush.
            boolean saveEvent = saveEvents(context, versionCode, rawEvents);
            if(saveEvent){
                SessionPrefs.getInstance().setToBeUploadedEvents("");
                SessionPrefs.getInstance().applyChanges();
            }
            // When the interval has passed, the upload is posted back to the logger thread instead
            // of running here. byPass is false, so doUpload checks the interval again.
            if (SessionUploader.shouldUpload(context)) {
                if (context != null) {
                    try {
                        SessionLogger.getInstance(context).forceSync(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Empties the live event buffer and its count. getSessionId calls it once those events
         * have been copied into the to-be-uploaded slot.
         */
        public static void resetSession() {
            SessionPrefs.getInstance().setEventsCount(0);
            SessionPrefs.getInstance().setEvents("");
            SessionPrefs.getInstance().applyChanges();
        }

        private static boolean saveEvents(Context context, String versionCode, String rawEvents) {
            Logger.logDebug("BobbleSessionLogger", "file data : " + rawEvents);
            boolean flag = true;
            // The name is the app version plus the current time in milliseconds. For example,
            // version 120 at time 1000 gives "120-1000", later suffixed ".bin".
            String file = versionCode + "-" + String.valueOf(System.currentTimeMillis());
            String data;
            // buildPayload returns an empty string when the events are not a valid JSON array, and
            // that empty string is still encrypted.
            data = SessionUploader.buildPayload(SessionFileStore.getSessionId());
            boolean encryptStatus = SessionFileStore.encryptToFile(context, file, data);
            if (encryptStatus) {
                Logger.logDebug("BobbleSessionLogger", "encryptFileToCipherDir true file : " + file);
            } else {
                flag = false;
                Logger.logDebug("BobbleSessionLogger", "encryptFileToCipherDir false, file : " + file);
            }
            return flag;
        }

        private static boolean shouldUpload(Context context) {
            long now = System.currentTimeMillis();
            long last = SessionPrefs.getInstance().getLastUploadedEventTime();
            long uploadInterval = SessionPrefs.getInstance().getEventUploadInterval();
            int maxFileToUpload = SessionPrefs.getInstance().getEventUploadMaxFile();
            // Due when nothing has been uploaded yet (-1) or when the interval, stored in seconds,
            // has elapsed. With an interval of 3600 and the last upload 3,000,000 ms ago,
            // 3,000,000 < 3,600,000, so the upload is not yet due.
            return last == -1 || (now - last) >= uploadInterval * 1000;
        }

        /**
         * Wraps the stored events as {"meta": {deviceId, advertising id}, "events": [...]}. The
         * sessionId argument holds the events' JSON array text, not an id.
         */
        private static String buildPayload(String sessionId) {
            try {
                JSONObject payload = new JSONObject();
                JSONObject meta = new JSONObject();
                meta.put("deviceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
                meta.put(BobbleConstants.ADVERTISING_ID_KEY, UserPrefs.getInstance().getAdvertisingId());
                payload.put("meta", meta);
                JSONArray events = new JSONArray(sessionId);
                payload.put("events", events);
                return payload.toString();
            } catch (Exception ex) {
                return "";
            }
        }

        /**
         * Synchronized on the class, so calls through this entry run one at a time. Any exception
         * is printed and reported instead of reaching the handler thread.
         */
        public synchronized static void uploadEvents(boolean byPass, Context context) {
            try { doUpload(byPass, context); } catch (Exception e) { e.printStackTrace(); CrashReporter.logError("BobbleSessionLogger", e); }
        }

        private static void doUpload(boolean byPass, Context context) {
            if (!CrashReporter.isAnalyticsEnabled()) return;
            // Returns without action when offline, or when enabled is false because another upload
            // is running.
            if (ConnectivityUtil.isConnected(context) && enabled) {
                if (byPass || shouldUpload(context)) {
                    Set<File> files = SessionFileStore.collectFilesToUpload(context);
                    // With nothing to send, the last-upload time is left untouched, so the next
                    // check is still due.
                    if (files.isEmpty()) {
                        enabled = true;
                        return;
                    }
                    // Cleared before the request and set back on each outcome below.
                    enabled = false;
                    ANRequest.MultiPartBuilder myUploadRequest = AndroidNetworking.upload(
                            "https://log-api.service.example/v1/logs/OASED")
                            .addMultipartParameter("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                            .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                            .setTag("uploadEvents").setPriority(Priority.HIGH);
                    // Every file is added under the same part name, "file_1".
                    for (File file : files){
                        myUploadRequest.addMultipartFile("file_1", file);
                    }
                    try {
                        Throwable throwable;
                        // executeForString blocks until the response arrives, so the upload runs
                        // synchronously on the calling thread.
                        ANResponse response =
                                myUploadRequest.build().executeForString();
                        if (response.isSuccess()) {
                            try {
                                // Success deletes the sent copies and records the time. The
                                // recursive doUpload then passes byPass false. Since the time was
                                // just recorded, it proceeds to send the gzip files left beyond
                                // the max-file batch only when the interval is zero.
                                SessionFileStore.clearUploadDir(context);
                                SessionPrefs.getInstance().setLastUploadedEventTime(System.currentTimeMillis());
                                SessionPrefs.getInstance().applyChanges();
                            } finally {
                                enabled = true;
                                doUpload(false, context);
                                Logger.logDebug("BobbleSessionEventLogger",
                                        "event file uploaded. file : " + files);
                            }
                        } else {
                            throwable = response.getError();
                            try {
                                // A failed response moves the batch back into the gzip directory,
                                // so it is sent again with the next upload.
                                SessionFileStore.restoreUploadFiles(context);
                            } finally {
                                enabled = true;
                                if (throwable != null && throwable.getMessage() != null)
                                    Logger.logDebug("BobbleEventLogger",
                                            throwable.getMessage());
                            }
                        }
                        return;
                    } catch (Exception exception) {
                        // The request is over, so later uploads may run again.
                        enabled = true;
                        // An exception from the request also moves the files back. If moving them
                        // back throws, the attempt ends quietly and the files stay in the
                        // uploading directory.
                        try {
                            SessionFileStore.restoreUploadFiles(context);
                        } catch (Exception exception1) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Manages three directories under the app's files dir: session_event/cipher, gzip and
     * uploading. Files pass through them in that order.
     */
    private abstract static class SessionFileStore {
        static String mergeEvents(String sessionId, String curEvent) {
            return mergeEventArrays(sessionId, curEvent);
        }

        /**
         * Concatenates two JSON array strings, so "[{a}]" and "[{b}]" give "[{a},{b}]". An empty
         * previous string returns curEvent unchanged. A parse failure returns an empty string,
         * which flushEvents then stores in place of both. Elements of curEvent must be objects, or
         * getJSONObject throws.
         */
        private static String mergeEventArrays(String sessionId, String curEvent) {
            if (sessionId.isEmpty())
                return curEvent;
            try {
                JSONArray prevEvent = new JSONArray(sessionId);
                JSONArray newEvent = new JSONArray(curEvent);
                for (int i = 0; i < newEvent.length(); i++)
                    prevEvent.put(newEvent.getJSONObject(i));
                return prevEvent.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Compresses cipher/<name> into gzip/<name>.gz and deletes the cipher copy only when
         * compression succeeded. If the gzip directory cannot be created, it returns without
         * compressing. Any exception becomes a generic Exception, which encryptToFile catches.
         */
        private static void archiveFile(Context context, String fileName) throws Exception {
            try {
                String filePath = getCipherDirPath(context);
                File file = new File(filePath + fileName);
                File gZipDir = new File(getGzipDirPath(context));
                if (!gZipDir.exists() && !gZipDir.mkdir()) return;
                boolean status = gzipFile(file, getGzipDirPath(context) + file.getName() + ".gz");
                if (status) {
                    SessionFileStore.deleteCipherFile(context, file.getName());
                }

            } catch (Exception e) {
                throw new Exception("BobbleSessionEventLogger:error on create gZip file");
            }
        }

        static void deleteCipherFile(Context context, String fileName) {
            try {
                String cipherDirPath = getCipherDirPath(context);
                // cipherDirPath already ends in a separator, so this path has a doubled separator,
                // which File normalizes.
                String cipherFilePath = cipherDirPath + File.separator + fileName;
                File file = new File(cipherFilePath);
                if (file.exists()) {
                    FileUtil.delete(file);
                }
            } catch (Exception e) {
                CrashReporter.reportNonFatal(e);
                e.printStackTrace();
            }
        }

        private static void deleteGzipFile(Context context, String fileName) {
            String gZipFilePath = getGzipDirPath(context);
            File file = new File(gZipFilePath + "/" + fileName);
            if (file.exists()) {
                FileUtil.delete(file);
            }
        }

        /**
         * Deletes every file in the uploading directory. A missing directory makes listFiles
         * return null, and the method does nothing.
         */
        static void clearUploadDir(Context context) {
            String uploadDirPath = getUploadDirPath(context);
            File uploadDirFile = new File(uploadDirPath);
            File[] filesArray = uploadDirFile.listFiles();
            if (filesArray == null) return;
            for (File file : filesArray) {
                FileUtil.delete(file);
                Logger.logDebug("BobbleSessionEventLogger", "deleted file from upload dir " + file.getName());
            }
        }

        /**
         * Creates cipher/<fileName>.bin, encrypts data into it and archives it into gzip. It
         * returns false if the directory cannot be made or the file already exists. If any step
         * throws, the cleanup call runs and false is returned.
         */
        static boolean encryptToFile(Context context, String fileName, String data) {
            boolean flag = false;
            try {
                File cipherDir = new File(getCipherDirPath(context));
                if (!cipherDir.exists()) {
                    if (!cipherDir.mkdirs()) return false;
                }
                File file = new File(getCipherDirPath(context), fileName + ".bin");
                // createNewFile returns false when the name already exists, as with two saves in
                // the same millisecond, and then nothing is written.
                if (file.createNewFile()) {
                    BobbleOneWayEncryption.encrypt(data, file.getAbsolutePath());
                    archiveFile(context, file.getName());
                    flag = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                deleteCipherFile(context, fileName);
            }
            return flag;
        }

        private static String getCipherDirPath(Context context) {
            return context.getFilesDir() + File.separator + "session_event" +
                    File.separator + "cipher" + File.separator;
        }

        /**
         * Returns the snapshot of events to upload. If the to-be-uploaded slot is empty, the live
         * events are moved into it and the live buffer is reset, so later events are not part of
         * this snapshot. Otherwise the earlier, still-unsaved snapshot is returned again. On an
         * exception it returns an empty string.
         */
        public static String getSessionId() {
            String sessionId = "";
            try {
                String prevEvent = SessionPrefs.getInstance().getEvents();
                if (SessionPrefs.getInstance().getToBeUploadedEvents().length() == 0) {
                    SessionUploader.resetSession();
                    SessionPrefs.getInstance().setToBeUploadedEvents(prevEvent);
                    SessionPrefs.getInstance().applyChanges();
                    sessionId = prevEvent;
                } else {
                    sessionId = SessionPrefs.getInstance().getToBeUploadedEvents();
                }
            } catch (Exception e) {
                CrashReporter.reportNonFatal(e);
                e.printStackTrace();
            }
            return sessionId;
        }

        /**
         * Moves up to getEventUploadMaxFile non-empty gzip files into the uploading directory and
         * returns their new paths, sorted in TreeSet's natural File order. Zero-byte files are
         * deleted and reported, not counted. With a max of 3 and files of 10, 0, 20 and 30 bytes
         * in listing order, the empty file is removed and the other three are moved.
         */
        static Set collectFilesToUpload(Context context) {
            String gZipDirPath = getGzipDirPath(context);
            String uploadDirPath = getUploadDirPath(context);
            Set fileSet = new TreeSet<>();
            File gZipDir = new File(gZipDirPath);
            File uploadDir = new File(uploadDirPath);
            // If the uploading directory cannot be created, the result is an empty set, which
            // doUpload treats as nothing to send.
            if (!uploadDir.exists() && !uploadDir.mkdir()) return fileSet;
            int maxFileToUpload = SessionPrefs.getInstance().getEventUploadMaxFile();
            int count = 0;
            File[] gzipDirFiles = gZipDir.listFiles();
            if (gzipDirFiles == null) return fileSet;
            for (File file : gzipDirFiles) {
                if (count >= maxFileToUpload) break;
                long fileSize = file.length();
                if (fileSize != 0) {
                    File f = moveToUploadDir(context, file);
                    fileSet.add(f);
                    count++;
                } else {
                    Logger.logDebug("BobbleSessionLogger", "file found with size 0 bytes, name =  " + file.getName() + " status : deleted");
                    SessionFileStore.deleteGzipFile(context, file.getName());
                    CrashReporter.logError("BobbleSessionLogger",
                            new Exception("file found with size 0 bytes, name =  " + file.getName() + " status : deleted"));
                }
            }
            return fileSet;
        }

        private static String getGzipDirPath(Context context) {
            return context.getFilesDir() + File.separator + "session_event" +
                    File.separator + "gzip" + File.separator;
        }

        private static String getUploadDirPath(Context context) {
            return context.getFilesDir() + File.separator + "session_event" +
                    File.separator + "uploading" + File.separator;
        }

        /**
         * Streams the file through a 2048-byte buffer into a GZIP stream; closing gzipOS writes
         * the GZIP trailer. On any exception the partial target is deleted and false is returned,
         * so archiveFile keeps the cipher file.
         */
        private static boolean gzipFile(File file, String gZipTargetPath) {
            try {
                File targetFile = new File(gZipTargetPath);
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream fos = new FileOutputStream(targetFile);
                GZIPOutputStream gzipOS = new GZIPOutputStream(fos);
                byte[] buffer = new byte[2048];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    gzipOS.write(buffer, 0, len);
                }
                //close resources
                gzipOS.close();
                fos.close();
                fis.close();
                return true;
            } catch (Exception e) {
                FileUtil.delete(gZipTargetPath);
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Returns the destination path whatever the move's outcome.
         */
        private static File moveToUploadDir(Context context, File file) {
            String newPath = getUploadDirPath(context) + file.getName();
            FileUtil.move(file.getPath(), newPath, true);
            Logger.logDebug("BobbleSessionEventLogger", "moved file to upload dir" + file.getName());
            return new File(newPath);
        }

        /**
         * Moves every file in the uploading directory back into gzip under the same name, so a
         * later collectFilesToUpload picks it up again.
         */
        static void restoreUploadFiles(Context context) {
            String dumpPath = getGzipDirPath(context);
            String uploadDirPath = getUploadDirPath(context);
            File uploadDir = new File(uploadDirPath);
            File[] files = uploadDir.listFiles();
            if (files == null) return;
            for (File file : files) {
                String to = dumpPath + file.getName();
                String from = file.getPath();
                FileUtil.move(from, to, true);
                Logger.logDebug("BobbleSessionEventLogger", "moved file back to dump dir " + file.getName());
            }
        }
    }

    /**
     * Same due check as SessionUploader.shouldUpload; flushEvents uses it.
     */
    private static boolean isUploadDue() {
        long now = System.currentTimeMillis();
        long last = SessionPrefs.getInstance().getLastUploadedEventTime();
        long uploadInterval = SessionPrefs.getInstance().getEventUploadInterval();
        return last == -1 || (now - last) >= uploadInterval * 1000;
    }

    /**
     * Runs on the logger thread. On every fifth event, the list's toString joins the JSON object
     * strings into JSON array text such as "[{...}, {...}]", which is flushed before the buffer is
     * cleared. If flushEvents throws, the buffer is not cleared, so the next event flushes all the
     * entries held so far.
     */
    private void queueEvent(Context context, String event) {
        try {
            if (pendingEvents == null) pendingEvents = new CopyOnWriteArrayList();
            pendingEvents.add(event);
            if (pendingEvents.size() < 5) return;
            flushEvents(context, pendingEvents.toString(), pendingEvents);
            pendingEvents.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void flushEvents(Context context, String bEvents, CopyOnWriteArrayList bEventList) {
        int eventDataMaxSize = SessionPrefs.getInstance().getEventDataMemoryBufferSize();
        int eventsCount = SessionPrefs.getInstance().getEventsCount();
        String prevEvents = SessionPrefs.getInstance().getEvents();
        String merged = SessionFileStore.mergeEvents(prevEvents, bEvents);
        SessionPrefs.getInstance().setEvents(merged);
        // The count grows by five on each flush, matching queueEvent's batch size.
        SessionPrefs.getInstance().setEventsCount(eventsCount += 5);
        SessionPrefs.getInstance().applyChanges();
        String toBeUploadedEvents = SessionPrefs.getInstance().getToBeUploadedEvents();
        // Hands off to SessionUploader when the stored count exceeds the memory buffer size, the
        // upload interval has passed, or an earlier snapshot is still waiting to be saved. With a
        // buffer size of 50, the eleventh flush brings the count to 55 and triggers it.
        if (eventsCount > eventDataMaxSize || isUploadDue() || !toBeUploadedEvents.trim().isEmpty()) {
            SessionUploader.logEvents(bEvents, context);
        }
    }

    /**
     * Serializes the event on the caller's thread and posts it under the key the handler reads for
     * MSG_LOG_SESSION. postMessage may block until the handler exists.
     */
    public void logSessionEvent(AnalyticsEvent bEvent) throws Exception {
        if (loggerThread.isAlive()) {
            Bundle bundle = new Bundle();
            String eventsLogJson = bEvent.toJson();
            bundle.putString(SESSION_EVENTS_PREF_KEY, eventsLogJson);
            Message msg = new Message();
            msg.what = MSG_LOG_SESSION;
            msg.setData(bundle);
            loggerThread.postMessage(msg);
        } else {
            throw new Exception("BobbleSessionLogger is not alive");
        }
    }

    /**
     * A thread can be started only once. For a thread that has already finished, isAlive is false
     * and start throws IllegalThreadStateException, which is caught and printed.
     */
    public void startThread() {
        try {
            if (loggerThread != null && !loggerThread.isAlive()) {
                loggerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * byPass true makes doUpload skip the interval check. The upload itself runs later on the
     * logger thread.
     */
    public synchronized void forceSync(boolean byPass) throws Exception {
        if (loggerThread.isAlive()) {
            Message msg = new Message();
            msg.what = MSG_FORCE_SYNC;
            Bundle bundle = new Bundle();
            bundle.putBoolean(FORCE_SYNCED_KEY, byPass);
            msg.setData(bundle);
            loggerThread.postMessage(msg);
        } else {
            throw new Exception("BobbleSessionLogger is not alive");
        }
    }

    /**
     * Runs the looper. handler is created in onLooperPrepared and guarded by this thread object's
     * monitor.
     */
    private class LoggerThread extends HandlerThread {

        Context context;
        private Handler handler;

        LoggerThread(String eventHandlerThread, Context context) {
            super(eventHandlerThread);
            this.context = context;
        }

        synchronized void postMessage(Message msg) throws InterruptedException {
            // The thread is alive before onLooperPrepared has made the handler, so a message
            // posted right after startThread waits for it.
            while (handler == null) wait();
            if (null != msg) {
                handler.sendMessage(msg);
            }
        }

        @Override
        protected synchronized void onLooperPrepared() {
            // Messages are handled one at a time, in order, on this thread, so queueEvent,
            // flushEvents and the uploads posted here never overlap each other.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_WRITE_EVENTS: {
                            SessionUploader.logEvents(msg.getData().getString(SESSION_EVENTS_LOG_KEY), context);
                            break;
                        }
                        case MSG_LOG_SESSION: {
                            SessionLogger.this.queueEvent(context, msg.getData().getString(SESSION_EVENTS_PREF_KEY));
                            break;
                        }
                        case MSG_FORCE_SYNC: {
                            SessionUploader.uploadEvents(msg.getData().getBoolean(FORCE_SYNCED_KEY), context);
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            // Wakes any postMessage callers waiting for the handler.
            notifyAll();
        }
    }
}
