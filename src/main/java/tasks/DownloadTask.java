package tasks;

/**
 * Mutable download record. Public fields and setters write the same state without synchronization.
 */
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

    public DownloadTask(int i, String str, String str2, String str3, String str4, int i2, int i3, boolean z) {
        this.bytesDone = 0;
        this.retries = 0;
        this.status = 0;
        this.errorCode = -1;
        this.taskId = i;
        this.title = str;
        this.url = str2;
        this.filePath = str3;
        // The creation time is taken from the clock in epoch milliseconds, never from the caller.
        this.createdAt = Long.valueOf(System.currentTimeMillis());
        this.finished = z;
        this.valid = true;
        this.label = str4;
        // Replaces the -1 default set above with the caller's value.
        this.errorCode = i2;
        this.retries = i3;
    }

    /**
     * This form leaves url, filePath and createdAt null, finished and valid false, and errorCode
     * at -1.
     */
    public DownloadTask(int i, String str, String str2) {
        this.bytesDone = 0;
        this.retries = 0;
        this.status = 0;
        this.errorCode = -1;
        this.taskId = i;
        this.title = str;
        this.label = str2;
    }

    public int getId() {
        return taskId;
    }

    public String getName() {
        return title;
    }

    public String getSku() {
        return label;
    }

    public boolean isNew() {
        return finished;
    }

    public String getFilePath() {
        return this.filePath;
    }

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

    public void setFilePath(String str) {
        this.filePath = str;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setFinished(boolean z) {
        this.finished = z;
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setRetries(int i) {
        this.retries = i;
    }

    public void setBytesDone(long j) {
        this.bytesDone = j;
    }
}
