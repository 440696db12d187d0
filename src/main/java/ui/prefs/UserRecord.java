package ui.prefs;

/**
 * Fields start as empty strings, zero and false, so a fresh instance has no null field.
 */
public class UserRecord {
    public String name = "";
    public long updatedAt = 0;
    public boolean isPinned = false;
    public boolean isHidden = false;
    public String note = "";
    public String text = "";
    public long timestamp = 0;
    public boolean isNew = false;
    public boolean isUsed = false;
    public String sessionId = "";
    public boolean searchEdit = false;
}
