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
