/*
 * Keeps keyboard-session event buffering and upload settings in the private
 * "ai_kb_session_event_prefs" file through a lazily created singleton. These are the pending and
 * to-be-uploaded event strings, a count, the buffer size, upload and force-upload intervals, the
 * last force-upload time, max files and max flush count. Getters read the SharedPreferences and
 * setters stage into its Editor until apply() writes them. Several key names match those in
 * EventPrefs, but the two classes open different files, so their values stay separate.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class KbSessionEventPrefs {

    private static KbSessionEventPrefs instance;
    /**
     * Holds the SharedPreferences itself, which every getter reads through. prefs on the next line
     * is its Editor, used by every setter and by apply().
     */
    private static SharedPreferences editor;
    private static SharedPreferences.Editor prefs;

    private final String bufferSizeKey = "KbSessionEventDataMemoryBufferSize";
    private final String uploadIntervalKey = "KbSessionEventUploadInterval";
    private final String forceUploadIntervalKey = "KbSessionForceUploadInterval";
    private final String lastForceUploadTimeKey = "lastUploadedForceEventTime";
    private final String maxUploadFilesKey = "KbSessionEventUploadMaxFiles";
    private final String toBeUploadedEventsKey = "tobeUploadevents";
    private final String eventsCountKey = "eventscount";
    private final String maxFlushCountKey = "max_event_flush_count";
    private final String eventsKey = "events";

    private KbSessionEventPrefs() {
        editor = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_kb_session_event_prefs", MODE_PRIVATE);
        prefs = editor.edit();
    }

    public static synchronized KbSessionEventPrefs getInstance() {
        if (instance == null) {
            instance = new KbSessionEventPrefs();
        }
        return instance;
    }

    public void apply() {
        if (prefs != null) {
            Logger.logDebug("KBSessionPref", "EventPrefs apply");
            prefs.apply();
        }
    }

    public int getEventsCount() {
        return editor.getInt(eventsCountKey, 0);
    }

    public String getEvents() {
        return editor.getString(eventsKey, "");
    }

    public int getMaxUploadFiles() {
        // The defaults here differ from EventPrefs: 30 max files, buffer size 6, 900 for both
        // intervals and 5 flushes. In EventPrefs the buffer size defaults to 20 and max files to
        // 5.
        return editor.getInt(maxUploadFilesKey, 30);
    }

    public int getBufferSize() {
        return editor.getInt(bufferSizeKey, 6);
    }

    public int getForceUploadInterval() {
        return editor.getInt(forceUploadIntervalKey, 900);
    }

    public int getUploadInterval() {
        return editor.getInt(uploadIntervalKey, 900);
    }

    public Long getLastForceUploadTime() {
        // Returns -1 when no force-upload time was stored. The boxed Long is never null.
        return editor.getLong(lastForceUploadTimeKey, -1L);
    }

    public int getMaxFlushCount() {
        return editor.getInt(maxFlushCountKey, 5);
    }

    public String getToBeUploadedEvents() {
        return editor.getString(toBeUploadedEventsKey, "");
    }

    public void setEventsCount(int count) {
        prefs.putInt(eventsCountKey, count);
    }

    public void setEvents(String events) {
        prefs.putString(eventsKey, events);
    }

    public void setMaxUploadFiles(int maxFiles) {
        prefs.putInt(maxUploadFilesKey, maxFiles);
    }

    public void setForceUploadInterval(int interval) {
        prefs.putInt(forceUploadIntervalKey, interval);
    }

    public void setBufferSize(int bufferSize) {
        prefs.putInt(bufferSizeKey, bufferSize);
    }

    public void setUploadInterval(int interval) {
        prefs.putInt(uploadIntervalKey, interval);
    }

    public void setLastForceUploadTime(long time) {
        prefs.putLong(lastForceUploadTimeKey, time);
    }

    public void setMaxFlushCount(int count) {
        prefs.putInt(maxFlushCountKey, count);
    }

    public void setToBeUploadedEvents(String events) {
        prefs.putString(toBeUploadedEventsKey, events);
    }
}
