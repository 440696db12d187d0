package app.clipboard;

/** A saved phrase (a row of PhraseModel): its id, text, temporary level and the time it was saved. */
public class StampedRecord {
    public long serialNumber;
    public String text;
    public int level;
    public Long timestamp;

    public StampedRecord(long serialNumber, String text, int level, Long timestamp) {
        this.serialNumber = serialNumber;
        this.text = text;
        this.level = level;
        this.timestamp = timestamp;
    }

    /** A new phrase: id 0 lets the insert generate one; stamped now. */
    public StampedRecord(String text) {
        this(0, text, 0, System.currentTimeMillis());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void refreshTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
