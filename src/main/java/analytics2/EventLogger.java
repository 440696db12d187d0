/*
 * Collects analytics events on a background handler thread, batches them in memory and in
 * EventPrefs, writes them as encrypted, gzipped files and uploads those files in multipart
 * requests. logEvent posts each event to LoggerThread, whose handler calls queueEvent. Every fifth
 * event makes saveBatch merge the batch into the stored JSON array, and saveBatch hands off to
 * EventUploader.saveAndUpload once a size, time, staging or force condition holds. saveAndUpload
 * stages the stored events, encrypts them into the cipher folder, compresses them into the gzip
 * folder and posts a sync message that reaches EventUploader.upload. An upload moves the oldest
 * gzip files into the uploading folder, then deletes them on success or moves them back on
 * failure.
 */
package analytics2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorlemex.keyboard.database.LogEvents;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.util.ConnectivityUtil;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class EventLogger {
    /**
     * Events wait here in memory until five are gathered. The list is static, so it outlives
     * stopLogger and is shared by every instance. Its toString output, such as [{"a":1}, {"b":2}],
     * is what saveBatch parses as a JSON array.
     */
    private static CopyOnWriteArrayList pendingEvents = new CopyOnWriteArrayList();
    private static EventLogger instance;
    /**
     * Used as the folder under the app files directory, giving the cipher, gzip and uploading
     * paths.
     */
    private static String eventName = "event";
    private LoggerThread loggerThread;
    /**
     * The handler switches on the literal values 1, 2 and 3 rather than on these fields, so these
     * values must stay equal to those cases.
     */
    private final int typeUpload = 1;
    private final int typeEvent = 2;
    private final int typeForceSync = 3;
    /**
     * Bundle keys: eventsPrefKey carries one event's text, forceSyncKey carries the force flag and
     * eventsLogKey carries the events text of a typeUpload message.
     */
    private final String eventsLogKey = "EVENTS_LOG";
    private final String forceSyncKey = "KEY_EVENTS_LOG_FORCE_SYNCED";
    private final String eventsPrefKey = "EVENTS_LOG_FOR_PREF";

    private EventLogger(Context context) {
        // The thread is only created here; it runs once startLogger is called, with the context
        // getInstance passed in.
        loggerThread = new LoggerThread("AcmeEventHandlerThread", context);
    }

    // whether the upload interval has passed since the last upload
    private static boolean isUploadDue() {
        long currentTime = System.currentTimeMillis();
        long lastUploaded = EventPrefs.getInstance().getLastUploadedEventTime();
        long intervalMillis = EventPrefs.getInstance().getEventUploadInterval() * 1000L;

        // A last-upload time of -1 counts as never uploaded, so the check is due at once. The
        // interval pref is in seconds: 3600 becomes 3,600,000 ms, so an upload is due one hour
        // after the last one.
        return lastUploaded == -1 || (currentTime - lastUploaded) >= intervalMillis;
    }

    public static EventLogger getInstance(Context context) {
        // stopLogger clears instance, so the next call here builds a logger whose thread has not
        // been started yet.
        if (instance == null) {
            instance = new EventLogger(context.getApplicationContext());
        }
        return instance;
    }

    //processing
    private void queueEvent(Context context, String encodedEvent) {
        try {
            if (pendingEvents == null) {
                pendingEvents = new CopyOnWriteArrayList();
            }
            pendingEvents.add(encodedEvent);

            // At the fifth event the whole list is saved as one batch and emptied. If saveBatch
            // throws, the catch skips the clear, so those events stay queued and are saved again
            // with the next one.
            if (pendingEvents.size() >= 5) {
                saveBatch(context, pendingEvents.toString());
                pendingEvents.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Saves batch of events to prefs and update count, then saves them to file if needed.
    private void saveBatch(Context context, String eventData) {
        // Runs on the logger thread with the in-memory batch as JSON array text.
        int batchThreshold = EventPrefs.getInstance().getEventDataMemoryBufferSize();
        int eventCount = EventPrefs.getInstance().getEventsCount();

        String combinedEvents = EventFiles.mergeJson(EventPrefs.getInstance().getEvents(), eventData);
        EventPrefs.getInstance().setEvents(combinedEvents);
        // The count grows by 5 per call, the batch size queueEvent uses.
        EventPrefs.getInstance().setEventsCount(eventCount + 5);
        EventPrefs.getInstance().apply();

        String pendingUpload = EventPrefs.getInstance().getToBeUploadedEvents();
        // Example: with a buffer size of 20 and 15 counted events, this batch makes 20, which is
        // not above 20, so size alone does not trigger; the next batch makes 25 and does. A
        // non-empty to-be-uploaded value means earlier staged events were not written to a file
        // yet, so it also triggers a retry.
        if (eventCount + 5 > batchThreshold
                || isUploadDue()
                || !pendingUpload.trim().isEmpty()
                || EventPrefs.getInstance().isCanForceUploadEvent()) {

            // The file content is read again from EventPrefs by getEncryptionKey; combinedEvents
            // itself is only logged.
            EventUploader.saveAndUpload(combinedEvents, context);
        }
    }

    //files
    private abstract static class EventFiles {

        //merge two strings as json array.
        static String mergeJson(String eventOne, String eventTwo) {
            return mergeJsonArrays(eventOne, eventTwo);
        }

        //merge two json string.
        private static String mergeJsonArrays(String eventOne, String eventTwo) {
            // An empty stored text returns the new batch unchanged without parsing it. Each
            // element of the second array must be a JSON object, since getJSONObject throws
            // otherwise. Any parse error returns an empty string, which saveBatch then stores as
            // the events.
            if (eventOne.isEmpty()) return eventTwo;
            String result = "";
            try {
                JSONArray arrayOne = new JSONArray(eventOne);
                JSONArray arrayTwo = new JSONArray(eventTwo);

                // Example: [{"a":1}] and [{"b":2},{"c":3}] give [{"a":1},{"b":2},{"c":3}], with
                // stored events first.
                for (int i = 0; i < arrayTwo.length(); i++) {
                    arrayOne.put(arrayTwo.getJSONObject(i));
                }
                result = arrayOne.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        // compress cipher file to gZip
        private static void compressFile(Context context, String cipherFileName) throws Exception {
            try {
                String path = getCipherDir(context);
                File cipherFile = new File(path + cipherFileName);

                File gZipFolder = new File(getGzipDir(context));

                // mkdir makes only the last folder; the event folder above it already exists
                // because saveEncrypted made the cipher folder with mkdirs before calling here.
                if (gZipFolder.exists() || gZipFolder.mkdir()) {
                    // The output name is the cipher name plus .gz. The cipher file is deleted only
                    // when gzipFile reports success, so a failed compression leaves the .bin file
                    // in place.
                    if (gzipFile(cipherFile, getGzipDir(context) + cipherFile.getName() + ".gz"))
                        deleteCipherFile(context, cipherFile.getName());
                }
            } catch (Exception e) {
                // Any failure is rethrown as a plain Exception without its cause, and
                // saveEncrypted catches it.
                throw new Exception("AcmeEventLogger:error on create gZip file");
            }
        }

        // delete cipher file.
        static void deleteCipherFile(Context context, String encrFileName) {
            try {
                String path = getCipherDir(context);
                // getCipherDir already ends with a separator, so the path holds two in a row,
                // which File normalises. Errors are reported as non-fatal and not thrown.
                File dir = new File(path + File.separator + encrFileName);
                if (dir.exists()) {
                    FileUtil.delete(dir);
                }
            } catch (Exception e) {
                CrashReporter.reportNonFatal(e);
                e.printStackTrace();
            }
        }

        // delete gzip file
        private static void deleteGzipFile(Context context, String fileName) {
            String dirPath = getGzipDir(context);
            File file = new File(dirPath + "/" + fileName);
            if (file.exists()) {
                FileUtil.delete(file);
            }
        }

        // clear files from if it's present at upload dir.
        static void clearUploadDir(Context context) {
            // Called after a successful upload to drop the sent files. A missing folder gives a
            // null listing, and then nothing happens.
            String dirPath = getUploadDir(context);
            File dir = new File(dirPath);
            File[] singleFile = dir.listFiles();
            if (singleFile != null) {
                for (File item : singleFile) {
                    FileUtil.delete(item);
                    Logger.logDebug("AcmeEventLogger", "deleted file from upload dir " + item.getName());
                }
            }
        }

        // create cipher file, compress it to zip.
        static boolean saveEncrypted(Context ctx, String fileName, String dataToSave) {
            // Returns true once encryption and compressFile both return without throwing.
            boolean isDone = false;
            try {
                File cipherFileDir = new File(getCipherDir(ctx));
                if (cipherFileDir.exists() || cipherFileDir.mkdirs()) {
                    File file = new File(getCipherDir(ctx), fileName + ".bin");
                    // createNewFile returns false when the name already exists, such as a second
                    // call in the same millisecond, and then nothing is written and false is
                    // returned.
                    if (file.createNewFile()) {
                        BobbleOneWayEncryption.encrypt(dataToSave, file.getAbsolutePath());
                        compressFile(ctx, file.getName());
                        isDone = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteCipherFile(ctx, fileName);
            }
            return isDone;
        }

        // get path of the folder of cipher directory
        private static String getCipherDir(Context ctx) {
            // Gives <filesDir>/event/cipher/ with a trailing separator, which callers rely on when
            // they append file names.
            return ctx.getFilesDir() + File.separator + getEventName() + File.separator + "cipher" + File.separator;
        }

        // get the events json waiting to be uploaded, taking the stored events if none is waiting.
        public static String getEncryptionKey() {
            String encryptionKey;
            try {
                encryptionKey = EventPrefs.getInstance().getEvents();
                // When nothing is staged, the stored events move into the to-be-uploaded pref and
                // the store and count are reset, so later batches start a fresh array. When staged
                // text remains from a failed write, that text is returned and the stored events
                // keep growing.
                if (EventPrefs.getInstance().getToBeUploadedEvents().length() == 0) {
                    EventUploader.resetPending();
                    EventPrefs.getInstance().setToBeUploadedEvents(encryptionKey);
                    EventPrefs.getInstance().apply();
                } else {
                    encryptionKey = EventPrefs.getInstance().getToBeUploadedEvents();
                }
            } catch (Exception e) {
                CrashReporter.reportNonFatal(e);
                // On any error an empty string is returned, and saveEncrypted still receives it as
                // the data.
                encryptionKey = "";
                e.printStackTrace();
            }
            return encryptionKey;
        }

        // move up to the max number of gzip files, oldest first, to the upload dir
        static Set collectFilesForUpload(Context context) {
            String dumpDirPath = getGzipDir(context);
            String uploadDirPath = getUploadDir(context);

            // TreeSet orders File objects by path name, so the returned order, which sets the
            // file_N indexes in doUpload, is by name rather than by age.
            Set<File> filesForUpload = new TreeSet<>();
            File dumpDir = new File(dumpDirPath);
            File uploadDir = new File(uploadDirPath);
            if (uploadDir.exists() || uploadDir.mkdir()) {
                // Example: with a maximum of 3 and five non-empty files, the three oldest move and
                // two stay for a later call; a maximum of 0 moves none.
                int maxFiles = EventPrefs.getInstance().getEventUploadMaxFile();
                int uploadedCount = 0;

                File[] singleFile = dumpDir.listFiles();
                if (singleFile != null) {
                    if (singleFile.length > 1) {
                        Arrays.sort(singleFile, (o1, o2) -> compareByModified(o1, o2));
                    }
                    for (File item : singleFile) {
                        if (uploadedCount >= maxFiles) break;

                        // Empty files are deleted and reported but do not count toward the
                        // maximum.
                        if (item.length() != 0) {
                            filesForUpload.add(moveToUploadDir(context, item));
                            uploadedCount++;
                        } else {
                            Logger.logDebug("AcmeEventLogger", "file found with size 0 bytes, name =  " + item.getName() + " status : deleted");
                            deleteGzipFile(context, item.getName());
                            CrashReporter.logError("AcmeEventLogger", new Exception("file found with size 0 bytes, name =  " + item.getName() + " status : deleted"));
                        }
                    }
                }
            }
            return filesForUpload;
        }

        // get gzip directory
        private static String getGzipDir(Context context) {
            return context.getFilesDir() + File.separator + getEventName() + File.separator + "gzip" + File.separator;
        }

        // get upload directory
        private static String getUploadDir(Context context) {
            return context.getFilesDir() + File.separator + getEventName() + File.separator + "uploading" + File.separator;
        }

        // create gZip file of cipher file
        private static boolean gzipFile(File inputFile, String gzipFilePath) {
            // Copies the input in 2048-byte chunks. Closing gStream first finishes the gzip data
            // before the underlying streams close. On any exception the partial output is deleted
            // and false is returned.
            try {
                File zipFile = new File(gzipFilePath);
                FileInputStream input = new FileInputStream(inputFile);
                FileOutputStream output = new FileOutputStream(zipFile);
                GZIPOutputStream gStream = new GZIPOutputStream(output);


                byte[] buffer = new byte[2048];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    gStream.write(buffer, 0, len);
                }


                gStream.close();
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                FileUtil.delete(gzipFilePath);
                e.printStackTrace();
            }
            return false;
        }

        // sort according to ascending order
        private static int compareByModified(final File lhs, final File rhs) {
            // Negative when lhs is older, so Arrays.sort puts the oldest file first.
            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }

        // move file to upload directory
        private static File moveToUploadDir(Context context, File file) {
            String uploadPath = getUploadDir(context) + file.getName();
            // Returns a File for the new path, so doUpload reads and sends the copy in the
            // uploading folder.
            FileUtil.move(file.getPath(), uploadPath, true);
            Logger.logDebug("AcmeEventLogger", "moved file to upload dir" + file.getName());
            return new File(uploadPath);
        }

        // move files from upload dir back to gzip dir
        static void restoreUploadFiles(Context context) {
            // Called when an upload fails or throws, so the files return to gzip and
            // collectFilesForUpload can pick them again.
            String dumpDirPath = getGzipDir(context);
            String uploadDirPath = getUploadDir(context);
            File uploadDir = new File(uploadDirPath);
            File[] singleFile = uploadDir.listFiles();
            if (singleFile != null) {
                for (File item : singleFile) {
                    FileUtil.move(item.getPath(), dumpDirPath + item.getName(), true);
                    Logger.logDebug("AcmeEventLogger", "moved file back to dump dir " + item.getName());
                }
            }
        }
    }

    //Upload
    private abstract static class EventUploader {

        /**
         * Set false while a request is built and sent, and set back to true on the success,
         * failure and exception paths; doUpload returns early while it is false.
         */
        private static boolean canUpload = true;

        // encrypts the events waiting in prefs; data is only logged
        private static boolean encryptToCipher(Context context, String verName, String data) {
            Logger.logDebug("AcmeEventLogger", "file data : " + data);
            boolean hasSaved;
            // The name is the app version and the current millis, to which saveEncrypted adds
            // .bin.
            String encrFileName = verName + "-" + System.currentTimeMillis();
            if (EventFiles.saveEncrypted(context, encrFileName, EventFiles.getEncryptionKey())) {
                hasSaved = true;
                Logger.logDebug("AcmeEventLogger", "encryptFileToCipherDir true file : " + encrFileName);
            } else {
                hasSaved = false;
                Logger.logDebug("AcmeEventLogger", "encryptFileToCipherDir false, file : " + encrFileName);
            }
            return hasSaved;
        }

        private static boolean shouldUpload(Context context) {
            long currentTime = System.currentTimeMillis();
            long lastUploaded = EventPrefs.getInstance().getLastUploadedEventTime();
            long intervalMillis = EventPrefs.getInstance().getEventUploadInterval() * 1000L;
            int maxFilesToUpload = EventPrefs.getInstance().getEventUploadMaxFile();

            // Same due check as isUploadDue, plus the force pref, so a set force flag keeps every
            // call due until a successful upload clears it.
            return lastUploaded == -1
                    || (currentTime - lastUploaded) >= intervalMillis
                    || EventPrefs.getInstance().isCanForceUploadEvent();
        }

        // save events on cipher dir and start upload if needed.
        public static void saveAndUpload(String eventData, Context context) {
            // The to-be-uploaded text is cleared only after a successful write, which keeps the
            // staged events for a retry when file creation or encryption fails.
            if (encryptToCipher(context, String.valueOf(AppPrefs.getInstance().getAppVersion()), eventData)) {
                EventPrefs.getInstance().setToBeUploadedEvents("");
                EventPrefs.getInstance().apply();
            }

            // forceSync only posts a message, so the network call runs later as its own message on
            // the logger thread. If stopLogger has cleared instance, getInstance makes a logger
            // whose thread is not started, forceSync throws and the catch drops the sync.
            if (EventUploader.shouldUpload(context) && context != null) {
                try {
                    EventLogger.getInstance(context).forceSync(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // reset event count and data
        public static void resetPending() {
            EventPrefs.getInstance().setEventsCount(0);
            EventPrefs.getInstance().setEvents("");
            EventPrefs.getInstance().apply();
        }

        // upload files to specified url
        public static synchronized void upload(boolean forceUpload, Context context) {
            // Static synchronized, so uploads, including the nested one after a success, run one
            // at a time under the EventUploader class lock; errors are logged, not thrown.
            try {
                doUpload(forceUpload, context);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logError("AcmeEventLogger", e);
            }
        }

        //After successfull upload reset if needed. If upload fails reset uploading.
        private static void doUpload(boolean forceUpload, Context context) {
            if (!CrashReporter.isAnalyticsEnabled()) {
                return;
            }

            if (!ConnectivityUtil.isNetworkAvailable(context) || !canUpload) {
                return;
            }

            // forceUpload skips only this due check; the analytics, network and canUpload checks
            // above still apply.
            if (!forceUpload && !shouldUpload(context)) {
                return;
            }

            Set uploadFiles = EventFiles.collectFilesForUpload(context);
            // No files means nothing to send, so no request is made.
            if (uploadFiles.isEmpty()) {
                canUpload = true;
                return;
            }

            canUpload = false;

            try {
                ANRequest.MultiPartBuilder request = AndroidNetworking.upload("https://log-api.vendor.example/v1/logs/events")
                        .addMultipartParameter("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()))
                        .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                        .addMultipartParameter("buildVersion", Build.VERSION.RELEASE)
                        .setTag("uploadEvents")
                        .setPriority(Priority.HIGH);

                int index = 0;

                // Each file gets a part file_N and its MD5 in fileChecksum_N with the same N,
                // counting from 0 in the set's order.
                for (Object obj : uploadFiles) {
                    File file = (File) obj;
                    String md5 = FileUtil.fileMD5(file.getAbsolutePath());

                    request.addMultipartFile("file_" + index, file);
                    request.addMultipartParameter("fileChecksum_" + index, md5);

                    index++;
                }

                // executeForString blocks the logger thread until the server replies, so queued
                // events wait behind the upload.
                ANResponse response = request.build().executeForString();

                if (response.isSuccess()) {
                    try {
                        EventFiles.clearUploadDir(context);
                        EventPrefs.getInstance().setLastUploadedEventTime(System.currentTimeMillis());
                        EventPrefs.getInstance().setCanForceUploadEvent(false);
                        EventPrefs.getInstance().apply();
                    } finally {
                        canUpload = true;
                        // The nested call sends the next group of gzip files. Because the upload
                        // time was just set and the force flag cleared, it passes shouldUpload
                        // only when the interval is 0 or less. Example: with interval 0, seven
                        // files and a maximum of 3, requests carry 3, 3 and 1 files, and the
                        // fourth call finds none.
                        doUpload(false, context);
                        Logger.logDebug("AcmeEventLogger", "event file uploaded. file : " + uploadFiles);
                    }
                } else {
                    final Throwable throwable = response.getError();
                    try {
                        // The sent files return to gzip and the upload time stays unchanged, so
                        // the next due check still passes.
                        EventFiles.restoreUploadFiles(context);
                    } finally {
                        canUpload = true;

                        if (throwable != null && throwable.getMessage() != null) {
                            Logger.logDebug("AcmeEventLogger", throwable.getMessage());
                        }
                    }
                }

            } catch (Exception e) {
                try {
                    // An exception while building or sending restores the files the same way.
                    EventFiles.restoreUploadFiles(context);
                } finally {
                    canUpload = true;
                }
            }
        }
    }

    /**
     * Runs the looper on which queueEvent, saveAndUpload and upload execute one message at a time,
     * so the batching and the prefs staging happen in order.
     */
    private class LoggerThread extends HandlerThread {
        private Handler handler;
        Context context;

        LoggerThread(String name, Context context) {
            super(name);
            this.context = context;
        }

        synchronized void post(Message message) throws InterruptedException {
            // The thread is alive before onLooperPrepared has made the handler, so a message
            // posted right after startLogger waits for it.
            while (handler == null) wait();
            // A null message only waits for the handler and sends nothing.
            if (message != null) handler.sendMessage(message);
        }

        @Override
        protected synchronized void onLooperPrepared() {
            // The handler exists only once the looper is prepared; post waits until it is set.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    // The literal cases match typeUpload, typeEvent and typeForceSync; other
                    // values are ignored.
                    switch (msg.what) {
                        case 1:
                            EventLogger.EventUploader.saveAndUpload(msg.getData().getString(eventsLogKey), context);
                            break;
                        case 2:
                            EventLogger.this.queueEvent(context, msg.getData().getString(eventsPrefKey));
                            break;
                        case 3:
                            boolean isForce = msg.getData().getBoolean(forceSyncKey);
                            EventLogger.EventUploader.upload(isForce, context);
                            break;
                    }
                }
            };
            // Wakes every post call blocked waiting for the handler.
            notifyAll();
        }
    }

    static String getEventName() {
        return eventName;
    }

    public void logEvent(LogEvents logEvents) throws Exception {
        // isAlive is false before startLogger and once a quit thread has ended, so events are
        // refused then instead of being queued.
        if (!loggerThread.isAlive()) {
            throw new Exception("AcmeEventLogger is not alive");
        }

        final Bundle data = new Bundle();
        data.putString(eventsPrefKey, logEvents.getStringData());

        final Message msg = new Message();
        msg.what = typeEvent;
        msg.setData(data);

        // May block the caller until the handler exists; queueEvent then runs later on the logger
        // thread.
        loggerThread.post(msg);
    }

    public void startLogger() {
        // A thread that is already running is not started twice.
        if (loggerThread != null && !loggerThread.isAlive()) {
            loggerThread.start();
        }
    }

    public void stopLogger() {
        if (loggerThread != null && loggerThread.isAlive()) {
            // quitSafely lets messages already due finish before the looper stops. A quit thread
            // cannot start again, so the next getInstance makes a new logger, even while this
            // thread still finishes its last message.
            loggerThread.quitSafely();
            instance = null;
        }
    }

    /**
     * Synchronized on this logger. The method returns once the message is queued, not when the
     * upload ends, and isForce true lets upload skip the interval check.
     */
    synchronized public void forceSync(boolean isForce) throws Exception {
        if (!loggerThread.isAlive()) {
            throw new Exception("AcmeEventLogger is not alive");
        }

        Message msg = new Message();
        msg.what = typeForceSync;

        Bundle data = new Bundle();
        data.putBoolean(forceSyncKey, isForce);

        msg.setData(data);
        loggerThread.post(msg);
    }
}
