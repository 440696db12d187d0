package com.lorlemex.keyboard.acid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.Logger;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Records typing sessions (start, text edits, suggestion history, language switches, finish) on
 * its own thread. Finished sessions are written to files once AcdPrefs' session count is reached
 * (or on flush), and the files are uploaded in batches of AcdPrefs' file count.
 */
public class AcidLogger {
    public static final String TAG = "AcidLogger";
    private static AcidLogger instance;

    private final Context context;
    private HandlerThread thread;
    private Handler handler;
    private JSONObject session;
    private final JSONArray pending = new JSONArray();
    private boolean uploading;

    private AcidLogger(Context context) {
        this.context = context;
    }

    public static synchronized AcidLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AcidLogger(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread("AcidLoggerThread");
            thread.start();
            handler = new Handler(thread.getLooper());
            Logger.logDebug(TAG, "started");
        }
    }

    public void startLogger() {
        start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    private synchronized void post(Task task) {
        if (handler == null) return;
        handler.post(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Logger.logException(e);
            }
        });
    }

    private static JSONArray array(String[] values) {
        return new JSONArray(values == null ? java.util.Collections.emptyList() : Arrays.asList(values));
    }

    public void logStart(String key, String text, CharSequence hint, String packageName, String inputType,
                         long layoutId, String[] languageIds, String[] dictVersions, String languageCode,
                         float autoCorrectThreshold, boolean suggestionsEnabled, boolean predictionEnabled,
                         boolean transliteration) {
        post(() -> {
            session = new JSONObject();
            session.put("key", key);
            session.put("startText", text);
            session.put("hint", hint == null ? "" : hint.toString());
            session.put("package", packageName);
            session.put("inputType", inputType);
            session.put("layoutId", layoutId);
            session.put("languageIds", array(languageIds));
            session.put("dictVersions", array(dictVersions));
            session.put("languageCode", languageCode);
            session.put("autoCorrectThreshold", (double) autoCorrectThreshold);
            session.put("suggestionsEnabled", suggestionsEnabled);
            session.put("predictionEnabled", predictionEnabled);
            session.put("transliteration", transliteration);
            session.put("startTime", System.currentTimeMillis());
            session.put("history", new JSONArray());
            session.put("languageSwitches", new JSONArray());
        });
    }

    public void logStartEmpty(String text, CharSequence hint, String packageName, String inputType,
                              long layoutId, String[] languageIds, String[] dictVersions, String languageCode,
                              float autoCorrectThreshold, boolean suggestionsEnabled, boolean predictionEnabled,
                              boolean transliteration) {
        logStart(packageName + inputType, text, hint, packageName, inputType, layoutId, languageIds, dictVersions,
                languageCode, autoCorrectThreshold, suggestionsEnabled, predictionEnabled, transliteration);
    }

    public void updateText(String text) {
        post(() -> {
            if (session != null) session.put("text", text);
        });
    }

    public void addTextHistory(String type, String in, String out, int index, boolean rejected) {
        post(() -> {
            if (session == null) return;
            JSONObject item = new JSONObject();
            item.put("type", type);
            item.put("in", in);
            item.put("out", out);
            item.put("index", index);
            item.put("rejected", rejected);
            session.getJSONArray("history").put(item);
        });
    }

    public void updateLastTextHistory(String type, boolean rejected) {
        post(() -> {
            if (session == null) return;
            JSONArray history = session.getJSONArray("history");
            if (history.length() == 0) return;
            JSONObject last = history.getJSONObject(history.length() - 1);
            last.put("type", type);
            last.put("rejected", rejected);
        });
    }

    public void addLanguageSwitch(String languageCode, long layoutId, String[] languageIds, String[] dictVersions,
                                  boolean transliteration) {
        post(() -> {
            if (session == null) return;
            JSONObject item = new JSONObject();
            item.put("languageCode", languageCode);
            item.put("layoutId", layoutId);
            item.put("languageIds", array(languageIds));
            item.put("dictVersions", array(dictVersions));
            item.put("transliteration", transliteration);
            session.getJSONArray("languageSwitches").put(item);
        });
    }

    public void setTextPresent() {
        closeSession(true);
    }

    public void setTextAbsent() {
        closeSession(false);
    }

    /** Text present or absent is the last thing told of a session (after logFinish): it closes it. */
    private void closeSession(boolean textPresent) {
        post(() -> {
            if (session == null) return;
            session.put("textPresent", textPresent);
            pending.put(session);
            session = null;
            if (pending.length() >= AcdPrefs.getInstance().getEncryptedSessionCount()) {
                writePending();
            }
        });
    }

    public void logFinish(String lastWord, boolean isUri, int start, int end) {
        post(() -> {
            if (session == null) return;
            session.put("lastWord", lastWord);
            session.put("isUri", isUri);
            session.put("selectionStart", start);
            session.put("selectionEnd", end);
            session.put("endTime", System.currentTimeMillis());
        });
    }

    public void flushAcdData() {
        post(this::writePending);
    }

    private File directory() {
        File dir = new File(context.getFilesDir(), "acid");
        dir.mkdirs();
        return dir;
    }

    private void writePending() throws Exception {
        if (pending.length() == 0) return;
        File file = new File(directory(), "acid_" + System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pending.toString().getBytes(StandardCharsets.UTF_8));
        }
        while (pending.length() > 0) pending.remove(0);
    }

    /** Uploads the written session files once there are enough of them; each sent file is deleted. */
    public void uploadLogs() {
        post(() -> {
            File[] files = directory().listFiles();
            if (uploading || files == null || files.length < AcdPrefs.getInstance().getUploadFileCount()
                    || !AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()
                    || !UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
                return;
            }
            uploading = true;
            ANRequest.MultiPartBuilder builder = AndroidNetworking.upload(
                    BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/logs/acid").setTag(TAG);
            for (File file : files) {
                builder.addMultipartFile("file_" + file.getName(), file);
            }
            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    for (File file : files) {
                        file.delete();
                    }
                    uploading = false;
                }

                @Override
                public void onError(ANError error) {
                    uploading = false;
                }
            });
        });
    }

}
