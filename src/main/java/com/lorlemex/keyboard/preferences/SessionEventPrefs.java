/*
 * Keeps event-upload bookkeeping in a private preferences file: a count, buffer and file limits,
 * an upload interval, the last upload time and two event payload strings. Setters only stage
 * values on a shared editor, and applyChanges persists them all at once, so a caller updating
 * several fields should apply once at the end. Getters supply fixed fallbacks when a key is
 * missing.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class SessionEventPrefs {
    private static SessionEventPrefs instance;
    private static final String FILENAME = "ai_event_session_prefs";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private final String uploadIntervalKey = "eventupladInterval";
    private final String eventsKey = "events";
    private final String toBeUploadedEventsKey = "tobeUploadevents";
    private final String eventsCountKey = "eventscount";
    private final String memoryBufferSizeKey = "eventDataMemoryBufferSize";
    private final String uploadMaxFileKey = "eventUploadMaxFile";
    private final String lastUploadedEventTimeKey = "lastUploadedEventTime";

    private SessionEventPrefs() {
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), FILENAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SessionEventPrefs getInstance() {
        if (instance == null) {
            instance = new SessionEventPrefs();
        }
        return instance;
    }

    /**
     * Commits every staged bookkeeping value together; until then getters keep returning the
     * previously applied values.
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("SessionEventsPref", "EventPrefs apply");
            editor.apply();
        }
    }

    public int getEventsCount() {
        return preferences.getInt(eventsCountKey, 0);
    }

    public void setEventsCount(int i) {
        editor.putInt(eventsCountKey, i);
    }

    public int getEventDataMemoryBufferSize() {
        // Falls back to 200 when no buffer size has been stored.
        return preferences.getInt(memoryBufferSizeKey, 200);
    }

    public void setEventDataMemoryBufferSize(Integer i) {
        // Boxed parameter: passing null throws a NullPointerException on unboxing, as in
        // setEventUploadMaxFile.
        editor.putInt(memoryBufferSizeKey, i);
    }

    public long getEventUploadInterval() {
        // Falls back to 900 when no interval has been stored; the unit is whatever callers use
        // consistently.
        return preferences.getLong(uploadIntervalKey, 900L);
    }

    public void setEventUploadInterval(long i) {
        editor.putLong(uploadIntervalKey, i);
    }

    public int getEventUploadMaxFile() {
        // Falls back to 5 when no limit has been stored.
        return preferences.getInt(uploadMaxFileKey, 5);
    }

    public void setEventUploadMaxFile(Integer i) {
        editor.putInt(uploadMaxFileKey, i);
    }

    public String getEvents() {
        // Returns an empty string when nothing is stored, so an empty stored payload and a missing
        // one look the same to callers.
        return preferences.getString(eventsKey, "");
    }

    public void setEvents(String event) {
        editor.putString(eventsKey, event);
    }
    public Long getLastUploadedEventTime() {
        // Returns -1 when no time has been stored, so callers can test for that value to detect a
        // missing upload time; the boxed result is never null.
        return preferences.getLong(lastUploadedEventTimeKey, -1L);
    }
    public void setLastUploadedEventTime(long time){
        editor.putLong(lastUploadedEventTimeKey, time);
    }
    public String getToBeUploadedEvents() {
        return preferences.getString(toBeUploadedEventsKey, "");
    }

    public void setToBeUploadedEvents(String event) {
        editor.putString(toBeUploadedEventsKey, event);
    }

}
