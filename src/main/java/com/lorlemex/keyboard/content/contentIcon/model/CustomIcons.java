/*
 * Maps one custom icon entry from JSON with Gson. Each @SerializedName key binds a JSON field to a
 * member, and the getters and setters only read and write those members, with no checks. Keys that
 * are absent from the JSON leave the numeric fields at 0 and the object and array fields null.
 */
package com.lorlemex.keyboard.content.contentIcon.model;

import com.lorlemex.keyboard.model.BunnyIconURLs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomIcons {
    @SerializedName("endTimestamp")
    @Expose
    private long endTimestamp;

    @SerializedName("contentUpdatePromptID")
    @Expose
    private long contentUpdatePromptID;

    /**
     * Bound to the JSON key "iconURLs" rather than the field name, so the field can be renamed
     * freely, but changing the key breaks parsing.
     */
    @SerializedName("iconURLs")
    @Expose
    private BunnyIconURLs bunnyIconURLs;

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("repeatedKeyboardSessions")
    @Expose
    private long repeatedKeyboardSessions;

    /**
     * Null when the key is absent; otherwise Gson builds the array from the JSON list, keeping its
     * order.
     */
    @SerializedName("destinations")
    @Expose
    private Destinations[] destinations;

    @SerializedName("sessions")
    @Expose
    private long sessions;

    public BunnyIconURLs getBunnyIconURLs() {
        return bunnyIconURLs;
    }

    public long getContentUpdatePromptID() {
        return contentUpdatePromptID;
    }

    public Destinations[] getDestinations() {
        return destinations;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getId() {
        return id;
    }

    public long getRepeatedKeyboardSessions() {
        return repeatedKeyboardSessions;
    }

    public long getSessions() {
        return sessions;
    }

    public void setBunnyIconURLs(BunnyIconURLs bunnyIconURLs) {
        this.bunnyIconURLs = bunnyIconURLs;
    }

    public void setContentUpdatePromptID(long contentUpdatePromptID) {
        this.contentUpdatePromptID = contentUpdatePromptID;
    }

    public void setDestinations(Destinations[] destinations) {
        this.destinations = destinations;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRepeatedKeyboardSessions(long repeatedKeyboardSessions) {
        this.repeatedKeyboardSessions = repeatedKeyboardSessions;
    }

    public void setSessions(long sessions) {
        this.sessions = sessions;
    }
}
