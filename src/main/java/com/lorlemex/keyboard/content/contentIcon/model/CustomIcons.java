package com.lorlemex.keyboard.content.contentIcon.model;

import com.lorlemex.keyboard.model.BunnyIconURLs;

import ke.a_2;
import ke.c_2;

/**
 * Every numeric field is a primitive long, so a value never set reads as 0, not null. Callers
 * cannot tell a missing id, session count or timestamp from a real zero.
 */
public class CustomIcons {
    @c_2("endTimestamp")
    @a_2
    private long endTimestamp;

    @c_2("contentUpdatePromptID")
    @a_2
    private long contentUpdatePromptID;

    @c_2("iconURLs")
    @a_2
    private BunnyIconURLs bunnyIconURLs;

    @c_2("id")
    @a_2
    private long id;

    @c_2("repeatedKeyboardSessions")
    @a_2
    private long repeatedKeyboardSessions;

    @c_2("destinations")
    @a_2
    private Destinations[] destinations;

    @c_2("sessions")
    @a_2
    private long sessions;

    public BunnyIconURLs getBunnyIconURLs() {
        return bunnyIconURLs;
    }

    public long getContentUpdatePromptID() {
        return contentUpdatePromptID;
    }

    /**
     * Returns the stored array itself, which may be null. Changing its elements changes this
     * object.
     */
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
