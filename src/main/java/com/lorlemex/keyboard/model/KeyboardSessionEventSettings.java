/*
 * Holds session-event values mapped by Gson: an enable flag, two memory buffer sizes, a sync
 * interval, an upload interval and an upload file limit. Every field is a boxed type, so each
 * getter returns null when its JSON key is absent, and callers must check before unboxing. Getters
 * and setters pass values through unchanged, with no range checks.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardSessionEventSettings {

    @Expose
    @SerializedName("clientEventDataMemoryBufferSize")
    private Integer clientEventDataMemoryBufferSize;

    /**
     * This field is paired with setEnable and isEnable rather than a plain get/set pair.
     */
    @Expose
    @SerializedName("enable")
    private Boolean enable;

    @Expose
    @SerializedName("eventDataMemoryBufferSize")
    private Integer eventDataMemoryBufferSize;

    @Expose
    @SerializedName("eventHandlerSyncInterval")
    private Integer eventHandlerSyncInterval;

    @Expose
    @SerializedName("eventUploadInterval")
    private Integer eventUploadInterval;

    @Expose
    @SerializedName("eventUploadMaxFiles")
    private Integer eventUploadMaxFiles;

    /**
     * Takes a primitive boolean and boxes it, so this setter can never store null, though
     * deserialization still can.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Integer getClientEventDataMemoryBufferSize() {
        return clientEventDataMemoryBufferSize;
    }

    public Integer getEventDataMemoryBufferSize() {
        return eventDataMemoryBufferSize;
    }

    public Integer getEventHandlerSyncInterval() {
        return eventHandlerSyncInterval;
    }

    public Integer getEventUploadInterval() {
        return eventUploadInterval;
    }

    public Integer getEventUploadMaxFiles() {
        return eventUploadMaxFiles;
    }

    /**
     * Returns the boxed Boolean. Using it directly in an if, or assigning it to a boolean, throws
     * NullPointerException when the key was missing.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setClientEventDataMemoryBufferSize(Integer clientEventDataMemoryBufferSize) {
        this.clientEventDataMemoryBufferSize = clientEventDataMemoryBufferSize;
    }

    public void setEventDataMemoryBufferSize(Integer eventDataMemoryBufferSize) {
        this.eventDataMemoryBufferSize = eventDataMemoryBufferSize;
    }

    public void setEventHandlerSyncInterval(Integer eventHandlerSyncInterval) {
        this.eventHandlerSyncInterval = eventHandlerSyncInterval;
    }

    public void setEventUploadInterval(Integer eventUploadInterval) {
        this.eventUploadInterval = eventUploadInterval;
    }

    public void setEventUploadMaxFiles(Integer eventUploadMaxFiles) {
        this.eventUploadMaxFiles = eventUploadMaxFiles;
    }
}
