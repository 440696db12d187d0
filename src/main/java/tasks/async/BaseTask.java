package tasks.async;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * Task run on a given executor that notifies its callback once its result has been delivered.
 */
public abstract class BaseTask extends AsyncTask {

    protected final TaskListener listener;
    private TaskCallback callback;

    public BaseTask(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses handle the result first and then call super, so the queue moves on only
     * afterwards.
     */
    protected void deliverResult(String result) {
        if (callback != null) callback.onTaskFinished(this);
    }

    public void execute(ThreadPoolExecutor executor) {
        // Runs on the given executor, not AsyncTask's default one.
        executeOnExecutor(executor);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground must return a String or null, because the result is cast here.
        deliverResult((String) result);
    }

    // Interface to be implemented by the class that schedules the tasks
    public interface TaskCallback {
        public void onTaskFinished(BaseTask task);
    }

    /**
     * Holds the last result handled by the tasks.
     */
    public interface TaskListener {
        JSONObject getLastResult();

        void onResult(JSONObject object);
    }
}
