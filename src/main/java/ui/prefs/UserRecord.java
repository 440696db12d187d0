package ui.prefs;

/**
 * The keyboard's current clip (BobbleKeyboard.sCurrentClipboard): name is its text, updatedAt when it was copied,
 * note the session it was copied in; isHidden says it may still be offered on the strip, isPinned that it was shown.
 * Fields start as empty strings, zero and false, so a fresh instance has no null field.
 */
public class UserRecord {
    public String name = "";
    public long updatedAt = 0;
    public boolean isPinned = false;
    public boolean isHidden = false;
    public String note = "";
}
