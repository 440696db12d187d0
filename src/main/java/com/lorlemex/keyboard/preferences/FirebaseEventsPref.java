/*
 * Buffers LogEvents as a Gson-encoded list under one key in a private SharedPreferences file and,
 * once that list passes 100 entries, moves it into a file in the app's private directory. addEvent
 * reads the stored list, appends, and then either saves it back or hands it to uploadEvents. The
 * background write merges the file's current events with the handed list and rewrites the file.
 * The uploadAllowed flag keeps one write in flight, and a successful write trims the handed-over
 * events from the preference list. drainEvents returns the events from both stores and empties
 * them.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.LogEvents;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

public class FirebaseEventsPref {
    /**
     * Created lazily by getInstance; the constructor also fills the static preferences and editor,
     * so neither is set before the first getInstance call.
     */
    private static FirebaseEventsPref instance = null;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;
    private final String eventsKey = "events";
    /**
     * False while a file write started by addEvent is pending; only a successful write or an error
     * sets it back to true.
     */
    private boolean uploadAllowed = true;
    private long creationTime = System.currentTimeMillis();

    private FirebaseEventsPref() {
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(
                BobbleApp.getInstance(),
                "ai_firebase_event_prefs",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private String getEventsJson() {
        return preferences.getString(eventsKey, "");
    }

    public static synchronized FirebaseEventsPref getInstance() {
        if (instance == null) {
            instance = new FirebaseEventsPref();
        }
        return instance;
    }

    /**
     * Takes a list of events, adds the events already stored in the file and writes them all to the file.
     *
     * @param eventsList the list of events that are to be written to the file.
     * @return true once the events are written.
     */

    private Boolean writeEventsToFile(List<LogEvents> eventsList) throws Exception {
        // The FileWriter is opened outside the try, so an IOException while opening reaches the
        // caller unwrapped; eventsList is extended in place, so the caller's list also gains the
        // file's events.
        String path = AppPrefs.getInstance().getAppPrivateDirectory() + "/" + BobbleConstants.JSON_FILE_NAME;
        // Read the stored events before the writer truncates the file
        eventsList.addAll(readEventsFromFile(BobbleApp.getInstance()));
        FileWriter fileWriter = new FileWriter(path);
        try {
            // The file text is the list's toString output, which readEventsFromFile parses back
            // with Gson.
            fileWriter.write(eventsList.toString());
            return true; // Write succeeded
        } catch (IOException e) {
            throw new Exception("FirebaseEventsPrefs.java: Error in writing events in file.");
        } finally {
            fileWriter.flush();
            fileWriter.close();
        }
    }

    /**
     * Example: with 100 events stored, the 101st makes the list 101 long, so handedOver is 100 and
     * all 101 go to the file; if three more events are saved while the write runs, preferences
     * hold 103 and success keeps only indices 100 to 102. At or below the threshold, or while a
     * write is pending, the list is saved back instead.
     */
    public void addEvent(LogEvents event) {
        List<LogEvents> logEvents = getStoredEvents();

        if (logEvents == null) {
            logEvents = new ArrayList<>();
        }

        logEvents.add(event);

        if (logEvents.size() > 100 && uploadAllowed) {
            uploadAllowed = false;
            // Equals the number of events still in preferences, because the event just added is
            // only in the handed list and is not saved back in this branch.
            final int handedOver = logEvents.size() - 1;
            uploadEvents(BobbleApp.getInstance(), logEvents).subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        // Only a true result removes the written events from the preference copy
                        // and reopens uploads; those events now sit in the file.
                        List<LogEvents> stored = getStoredEvents();
                        // If the list was emptied meanwhile (by the write-limit check or
                        // drainEvents) and is no longer longer than handedOver, nothing newer is
                        // kept and the list is reset.
                        if (stored != null && stored.size() > handedOver) {
                            editor.putString(eventsKey, BobbleApp.getInstance().getGson().toJson(
                                    new ArrayList<>(stored.subList(handedOver, stored.size()))));
                            applyChanges();
                        } else {
                            clearEvents();
                        }
                        uploadAllowed = true;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The preference list is not changed here; reopening uploads lets a later
                    // addEvent try the write again.
                    uploadAllowed = true;
                    e.printStackTrace();
                }
            });
        } else {
            try {
                // Past the limit read from UserPrefs the list is emptied, not trimmed; if reading
                // the limit throws, the full list is still saved.
                if (logEvents.size() > UserPrefs.getInstance().getFirebaseEventPrefMaxWriteLimit()) logEvents.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Gson gson = BobbleApp.getInstance().getGson();
            editor.putString(eventsKey, gson.toJson(logEvents));
            applyChanges();
        }
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("FirebaseEventsPref", "EventPrefs apply");
            editor.apply();
        }
    }

    /**
     * Stores "[]", the toString of an empty list, so getStoredEvents afterwards returns an empty
     * list rather than null.
     */
    public void clearEvents() {
        List<LogEvents> logEvents = new ArrayList<>();
        Gson gson = BobbleApp.getInstance().getGson();
        editor.putString(eventsKey, logEvents.toString());
        applyChanges();
    }

    public void deleteEventsFile() {

        String path = AppPrefs.getInstance().getAppPrivateDirectory() + "/" + BobbleConstants.JSON_FILE_NAME;

        File jsonFile = new File(path);

        jsonFile.delete();

    }

    public List<LogEvents> getStoredEvents() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type listType = new TypeToken<List<LogEvents>>() {
        }.getType();
        return gson.fromJson(getEventsJson(), listType);
    }

    @SuppressWarnings("unchecked")
    public List<LogEvents> readEventsFromFile(Context context) {
        String EventStorageDir = AppPrefs.getInstance().getAppPrivateDirectory();
        File appFile = new File(EventStorageDir + "/" + BobbleConstants.JSON_FILE_NAME);
        // A missing file raises FileNotFoundException, an IOException, so an empty list is
        // returned; the whole file is read in one read call sized by available().
        try {
            String eventsJson;
            FileInputStream fileInputStream = new FileInputStream(appFile);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            eventsJson = new String(buffer);
            return BobbleApp.getInstance().getGson().fromJson(eventsJson, new TypeToken<List<LogEvents>>() {
            }.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Both stores are read before either is cleared, so the returned list is the caller's only
     * copy afterwards.
     */
    public List<LogEvents> drainEvents() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type listType = new TypeToken<List<LogEvents>>() {
        }.getType();
        List<LogEvents> logEvents = gson.fromJson(getEventsJson(), listType);
        if (logEvents == null) {
            logEvents = new ArrayList<>();
        }
        logEvents.addAll(readEventsFromFile(BobbleApp.getInstance()));
        clearEvents();
        deleteEventsFile();
        return logEvents;
    }

    /**
     * The Single is lazy: the write starts only on subscribe, runs on the io scheduler and
     * delivers its result on the main thread, where addEvent's callbacks touch uploadAllowed and
     * the editor.
     */
    public Single<Boolean> uploadEvents(Context context, List<LogEvents> eventsList) {
        return Single.fromCallable(() -> writeEventsToFile(eventsList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
