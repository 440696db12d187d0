/*
 * Runs on the executor and hands null to the listener as its result, then delivers a null string
 * through the base callback.
 */
package tasks.async;

/**
 * Clears the listener's stored result.
 */
public class CancelTask extends BaseTask {

    public CancelTask(TaskListener listener) {
        super(listener);
    }

    @Override
    protected String doInBackground(Object... params) {
        listener.onResult(null);
        return null;
    }
}
