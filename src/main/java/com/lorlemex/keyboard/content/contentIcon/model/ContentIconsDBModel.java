package com.lorlemex.keyboard.content.contentIcon.model;

/**
 * Row of the ContentIconsDBModel table: a content panel icon (dark and light art) that opens a
 * destination, shown for a number of keyboard sessions. isDefault is 1 for the default icon and 0
 * for a custom one tied to a content prompt.
 */
public class ContentIconsDBModel {
    public int id;
    public Long contentId;
    public int contentPackId;
    public Long contentPromptId;
    public String contentType;
    public String iconUrlDark;
    public String iconUrlLight;
    public Long repeatedKeyboardSessions;
    public Long sessions;
    public int isDefault;

    public ContentIconsDBModel(int id, Long contentId, int contentPackId, Long contentPromptId, String contentType,
                               String iconUrlDark, String iconUrlLight, Long repeatedKeyboardSessions, Long sessions, int isDefault) {
        this.id = id;
        this.contentId = contentId;
        this.contentPackId = contentPackId;
        this.contentPromptId = contentPromptId;
        this.contentType = contentType;
        this.iconUrlDark = iconUrlDark;
        this.iconUrlLight = iconUrlLight;
        this.repeatedKeyboardSessions = repeatedKeyboardSessions;
        this.sessions = sessions;
        this.isDefault = isDefault;
    }
}
