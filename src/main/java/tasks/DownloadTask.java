/*
 * A mutable record for one download task, holding its id, title and label, URL, target path, bytes
 * done, retry count, error code, status and a finished flag. The eight-argument constructor stamps
 * createdAt with the current time and sets valid to true. The three-argument one leaves url,
 * filePath and createdAt null and valid and finished false. Most fields are public, so callers can
 * change them without going through the setters.
 */
package tasks;

public class DownloadTask {
    public String filePath;
    public String url;
    private int status;
    public String title;
    public int taskId;
    public boolean finished;
    public long bytesDone;
    public String label;
    public Long createdAt;
    public int retries;
    public int errorCode;
    public boolean valid;

    /**
     * The defaults for errorCode and retries are set first and then overwritten by the arguments,
     * so only the passed values remain.
     */
    public DownloadTask(int taskId, String title, String url, String filePath, String label, int errorCode, int retries, boolean finished) {
        this.bytesDone = 0;
        this.retries = 0;
        this.status = 0;
        this.errorCode = -1;
        this.taskId = taskId;
        this.title = title;
        this.url = url;
        this.filePath = filePath;
        this.createdAt = Long.valueOf(System.currentTimeMillis());
        this.finished = finished;
        this.valid = true;
        this.label = label;
        this.errorCode = errorCode;
        this.retries = retries;
    }

    /**
     * Here errorCode starts at -1 and retries, status and bytesDone at 0.
     */
    public DownloadTask(int taskId, String title, String label) {
        this.bytesDone = 0;
        this.retries = 0;
        this.status = 0;
        this.errorCode = -1;
        this.taskId = taskId;
        this.title = title;
        this.label = label;
    }

    /**
     * Returns the same field as getTaskId.
     */
    public int getId() {
        return taskId;
    }

    /**
     * Returns the same field as getTitle.
     */
    public String getName() {
        return title;
    }

    /**
     * Returns label, the same field as getLabel.
     */
    public String getSku() {
        return label;
    }

    /**
     * Returns the finished flag, the same value as isFinished.
     */
    public boolean isNew() {
        return finished;
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * status is the only private field; it starts at 0 and changes only through setStatus.
     */
    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public String getLabel() {
        return this.label;
    }

    public long getBytesDone() {
        return this.bytesDone;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }
}
