/*
 * Persists event buffering and upload state in the private "ai_event_prefs" file through a lazily
 * created singleton. This covers the pending and to-be-uploaded event strings, an event count,
 * buffer and upload limits, the upload interval, the last upload time, a force-upload flag and a
 * campaign id. Getters read the SharedPreferences, and setters stage into one static Editor that
 * apply() or applyChanges() writes. Some key names below also appear in KbSessionEventPrefs, but
 * each class opens its own file, so the values do not collide.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class EventPrefs {

    private static EventPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private final String uploadIntervalKey = "eventupladInterval";
    private final String eventsKey = "events";
    private final String toBeUploadedEventsKey = "tobeUploadevents";
    private final String eventsCountKey = "eventscount";
    private final String bufferSizeKey = "eventDataMemoryBufferSize";
    private final String maxUploadFileKey = "eventUploadMaxFile";
    private final String lastUploadedTimeKey = "lastUploadedEventTime";
    private final String forceUploadKey = "canForceUploadEvent";
    private final String campaignIdKey = "last_open_contextual_prompt_brand_campaign_id";

    private EventPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_event_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized EventPrefs getInstance() {
        if (instance == null) {
            instance = new EventPrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logDebug("EventPref", "EventPrefs apply");
            editor.apply();
        }
    }

    public boolean isCanForceUploadEvent() {
        return prefs.getBoolean(forceUploadKey, false);
    }

    public int getEventsCount() {
        return prefs.getInt(eventsCountKey, 0);
    }

    public int getEventDataMemoryBufferSize() {
        return prefs.getInt(bufferSizeKey, 20);
    }

    public long getEventUploadInterval() {
        return prefs.getLong(uploadIntervalKey, 900L);
    }

    public int getEventUploadMaxFile() {
        return prefs.getInt(maxUploadFileKey, 5);
    }

    public String getEvents() {
        return prefs.getString(eventsKey, "");
    }

    public String getCampaignId() {
        // Returns null, not the empty string, when no campaign id was stored.
        return prefs.getString(campaignIdKey, null);
    }

    public Long getLastUploadedEventTime() {
        // Boxed Long that is -1 when no upload time was stored. It is never null, because getLong
        // returns a primitive.
        return prefs.getLong(lastUploadedTimeKey, -1L);
    }

    public String getToBeUploadedEvents() {
        return prefs.getString(toBeUploadedEventsKey, "");
    }

    public void setEventsCount(int count) {
        editor.putInt(eventsCountKey, count);
    }

    public void setEventDataMemoryBufferSize(Integer bufferSize) {
        // The Integer is unboxed for putInt, so passing null throws a NullPointerException. The
        // same holds for setEventUploadMaxFile.
        editor.putInt(bufferSizeKey, bufferSize);
    }

    public void setEventUploadInterval(long interval) {
        editor.putLong(uploadIntervalKey, interval);
    }

    public void setEventUploadMaxFile(Integer maxFile) {
        editor.putInt(maxUploadFileKey, maxFile);
    }

    public void setEvents(String events) {
        editor.putString(eventsKey, events);
    }

    public void setCanForceUploadEvent(boolean canUpload) {
        editor.putBoolean(forceUploadKey, canUpload);
    }

    public void setCampaignId(String campaignId) {
        editor.putString(campaignIdKey, campaignId);
    }

    public void setLastUploadedEventTime(long time) {
        editor.putLong(lastUploadedTimeKey, time);
    }

    public void setToBeUploadedEvents(String events) {
        editor.putString(toBeUploadedEventsKey, events);
    }

    public void applyChanges() {
        // Delegates to apply(), so it logs and writes the same staged edits.
        apply();
    }
}
