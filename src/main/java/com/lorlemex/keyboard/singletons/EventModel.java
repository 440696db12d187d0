/*
 * Carries one event's details as plain fields with a getter and setter for each and no checks:
 * screen, previous screen, type, action, identifier, data, device model and creation time as
 * strings, plus an int status.
 */
package com.lorlemex.keyboard.singletons;

public class EventModel {
    String screenAt;

    /**
     * Package-private, so only classes in this package can create one. All string fields start
     * null and status starts at 0.
     */
    EventModel() {
    }

    public String getScreenAt() {
        return screenAt;
    }

    public void setScreenAt(String screenAt) {
        this.screenAt = screenAt;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    String eventType;
    String eventAction;
    String uuid;
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    String EvenData;

    public String getScreenPrevious() {
        return screenPrevious;
    }

    public void setScreenPrevious(String screenPrevious) {
        this.screenPrevious = screenPrevious;
    }

    String screenPrevious;

    /**
     * getData and setData read and write the EvenData field.
     */
    public String getData() {
        return EvenData;
    }

    public void setData(String evenData) {
        EvenData = evenData;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    String deviceModel;
    String createdAt;
}
