/*
 * Holds one analytics event as mutable fields and renders it to JSON in two shapes. getStringData
 * builds a compact payload that skips empty text fields, nests the data string as a JSON object
 * and adds the advertising id read from UserPrefs. toString dumps every text field, data included,
 * as plain strings. Both methods catch any exception, print its stack trace and return whatever
 * JSON was built up to that point, so neither throws to the caller.
 */
package com.lorlemex.keyboard.database;

import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.BobbleConstants;

import org.json.JSONObject;

public class LogEvents {

    private Long id;
    private String uuid;
    /**
     * Text fields default to empty strings so the isEmpty checks in getStringData work on an event
     * whose setters were never called; uuid and appId have no default and stay null until set.
     */
    private String eventType = "";
    private String eventAction = "";

    private String screenPrevious = "";
    private String screenAt = "";
    private String data = "";
    private long eventTimestamp;
    private String appId;
    /**
     * status is stored and exposed through its accessors, but neither JSON method writes it.
     */
    private String status = "";

    public String getStringData() {
        JSONObject data = new JSONObject();
        try {
            // device_id is put unconditionally, while the three keys below are added only when
            // their text is non-empty; screenPrevious is never part of this payload.
            data.put("device_id", getUuid());
            if (!getEventType().isEmpty()) {
                data.put(AnalyticsKeys.EVENT_TYPE, getEventType());
            }

            if (!getEventAction().isEmpty()) {
                data.put("event_action", getEventAction());
            }

            if (!getScreenAt().isEmpty()) {
                data.put(AnalyticsKeys.SCREEN_AT, getScreenAt());
            }
            // The timestamp is written as a decimal string, not a JSON number: for example 42
            // becomes "42".
            data.put(AnalyticsKeys.EVENT_TIMESTAMP, String.valueOf(getEventTimestamp()));

            if (!getData().isEmpty()) {
                if (getData().length() > 0) {
                    // data must hold a JSON object. Text such as [1,2] or plain words makes this
                    // constructor throw and the catch below takes over, so the advertising id and
                    // appId are then left out of the result.
                    JSONObject jsonObject = new JSONObject(getData());
                    data.put("data", jsonObject);
                }
            }

            // Read from the UserPrefs singleton each time this method runs, not stored on the
            // event.
            data.put(BobbleConstants.ADVERTISING_ID, UserPrefs.getInstance().getAdvertisingId());
            data.put("appId", getAppId());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public String toString() {
        // Unlike getStringData, every key is written whether or not it is empty, data stays a
        // string rather than nested JSON, and the action key is spelled eventAction instead of
        // event_action.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AnalyticsKeys.EVENT_TYPE, getEventType());
            jsonObject.put("eventAction", getEventAction());
            jsonObject.put(AnalyticsKeys.SCREEN_PREVIOUS, getScreenPrevious());
            jsonObject.put(AnalyticsKeys.SCREEN_AT, getScreenAt());
            jsonObject.put(AnalyticsKeys.EVENT_TIMESTAMP, String.valueOf(getEventTimestamp()));
            // String.valueOf turns a null uuid into the text null.
            jsonObject.put(AnalyticsKeys.DEVICE_ID, String.valueOf(getUuid()));
            jsonObject.put(AnalyticsKeys.APP_ID, getAppId());
            jsonObject.put("data", String.valueOf(getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private long getEventTimestamp() {
        return eventTimestamp;
    }

    private String getUuid() {
        return uuid;
    }


    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getId() {
        return id;
    }

    public String getScreenAt() {
        return screenAt;
    }

    public String getScreenPrevious() {
        return screenPrevious;
    }

    public String getStatus() {
        return status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setData(String data) {
        this.data = data;
    }


    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }


    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public void setScreenAt(String screenAt) {
        this.screenAt = screenAt;
    }

    public void setScreenPrevious(String screenPrevious) {
        this.screenPrevious = screenPrevious;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
