/*
 * Adds a JSON payload, a set of items and a timestamp to the base task for its subclasses.
 */
package tasks.async;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseJsonTask extends BaseTask {
    
    protected final JSONObject payload;
    protected final HashSet items;
    protected final long timestamp;
    
    public BaseJsonTask(TaskListener listener, HashSet items, JSONObject payload, long timestamp) {
        super(listener);
        // Copies the set, so later changes by the caller do not reach the task.
        this.items = new HashSet(items);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
