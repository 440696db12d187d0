package tasks.async;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import sdkclient.SdkClient;
import sdkregistry.SdkRegistry;
import viewutil.BoundsJson;

public class ReportViewTask extends BaseJsonTask {

    public ReportViewTask(TaskListener listener, HashSet items, JSONObject payload, long timestamp) {
        super(listener, items, payload, timestamp);
    }

    /**
     * Passes the result to the {@link sdkclient.SdkClient}s whose ids are among the items passed into this task.
     *
     * @param result
     */
    private void reportView(String result) {
        SdkRegistry registry = SdkRegistry.getInstance();
        if (registry != null) {
            for (SdkClient sdkClient : registry.getClients()) {
                if (items.contains(sdkClient.getId())) {
                    sdkClient.getReporter().reportView(result, timestamp);
                }
            }
        }
    }

    @Override
    protected void deliverResult(String result) {
        // A null or empty result means the payload matched the last result, so nothing is
        // reported, but the queue still advances.
        if (!TextUtils.isEmpty(result)) {
            reportView(result);
        }
        super.deliverResult(result);
    }

    // Skips the payload when it matches the last result, else stores it as the new one.
    @Override
    protected String doInBackground(Object... params) {
        // Returning null makes deliverResult skip reporting. A new payload becomes the last result
        // before it is reported.
        if (BoundsJson.areEqual(payload, listener.getLastResult())) return null;
        listener.onResult(payload);
        return payload.toString();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
