package com.lorlemex.keyboard.swipeData;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DebugLog;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Records the swipes typed in each input session (the word, its trail, and whether the user replaced
 * or rejected it), writes each closed session to a file and uploads the files to the log server.
 * All work runs in order on one worker thread.
 */
public class SwipeLogger {
    private static final String TAG = SwipeLogger.class.getSimpleName();
    private static SwipeLogger instance;
    private final Context context;
    private final HandlerThread handlerThread = new HandlerThread("SwipeLoggerThread");
    private Handler handler;
    private SwipeSession currentSession;
    private boolean uploading;

    private SwipeLogger(Context context) {
        this.context = context;
    }

    public static synchronized SwipeLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SwipeLogger(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (!handlerThread.isAlive() && handler == null) {
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public synchronized void stop() {
        if (handlerThread.isAlive()) {
            handlerThread.quitSafely();
        }
    }

    private void post(Runnable task) {
        if (handler != null && handlerThread.isAlive()) {
            handler.post(() -> {
                try {
                    task.run();
                } catch (Exception e) {
                    CommonUtils.logError(TAG, e);
                }
            });
        }
    }

    public void switchToNewSession(String packageName, String inputType, String languageCode) {
        post(() -> {
            writeSession();
            SwipeSession session = new SwipeSession();
            session.setPackage(packageName);
            session.setField(inputType);
            session.setLanguageCode(languageCode);
            session.setTimestamp(System.currentTimeMillis());
            session.setKeyboardOrientation(context.getResources().getConfiguration().orientation);
            session.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
            session.setScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
            session.setSwipeList(new ArrayList<>());
            currentSession = session;
        });
    }

    public void logSwipe(String text, String trail) {
        post(() -> {
            if (currentSession != null) {
                Swipe swipe = new Swipe();
                swipe.setText(text);
                swipe.setTrailString(trail);
                currentSession.getSwipeList().add(swipe);
            }
        });
    }

    /** The last swipe's word was replaced by the given text (e.g. auto-corrected). */
    public void logTextReplace(String text) {
        post(() -> {
            Swipe last = lastSwipe();
            if (last != null) {
                last.setReplacedText(text);
            }
        });
    }

    public void logTextRejection(boolean isRejected) {
        post(() -> {
            Swipe last = lastSwipe();
            if (last != null) {
                last.setRejected(isRejected);
            }
        });
    }

    public void closeCurrentSession() {
        post(this::writeSession);
    }

    public void syncSwipesToServer() {
        post(this::upload);
    }

    private Swipe lastSwipe() {
        if (currentSession == null || currentSession.getSwipeList().isEmpty()) {
            return null;
        }
        return currentSession.getSwipeList().get(currentSession.getSwipeList().size() - 1);
    }

    private File dir() {
        File dir = new File(context.getFilesDir(), "swipeData");
        dir.mkdirs();
        return dir;
    }

    /** A session with swipes goes to a file of its own; an empty one is dropped. */
    private void writeSession() {
        SwipeSession session = currentSession;
        currentSession = null;
        if (session == null || session.getSwipeList().isEmpty()) {
            return;
        }
        File file = new File(dir(), session.getTimestamp() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(session.toJSON().toString().getBytes("UTF-8"));
        } catch (Exception e) {
            CommonUtils.logError(TAG, e);
        }
    }

    /** Sends the written sessions; each file is deleted once the server has taken it. */
    private void upload() {
        File[] files = dir().listFiles();
        if (uploading || files == null || files.length == 0 || !CommonUtils.isAnalyticsEnabled()) {
            return;
        }
        uploading = true;
        com.androidnetworking.common.ANRequest.MultiPartBuilder builder =
                AndroidNetworking.upload(BobbleCoreSDK.INSTANCE.getCrossAppInterface().logUrl() + "/logs/swipeData");
        for (File file : files) {
            builder.addMultipartFile("file_" + file.getName(), file);
        }
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                post(() -> {
                    for (File file : files) {
                        file.delete();
                    }
                    uploading = false;
                });
            }

            @Override
            public void onError(ANError anError) {
                post(() -> uploading = false);
                DebugLog.logDebug(TAG, "swipe upload failed");
            }
        });
    }
}
