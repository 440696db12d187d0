/*
 * Reports a click for the payload to each registered SDK client whose id is in the task's item
 * set. The background step only turns the payload into a string. On the main thread that string is
 * reported, and then the base delivery notifies the callback.
 */
package tasks.async;

import java.util.HashSet;

import org.json.JSONObject;

import sdkclient.SdkClient;
import sdkregistry.SdkRegistry;

public class ReportClickTask extends BaseJsonTask {

    public ReportClickTask(TaskListener listener, HashSet items, JSONObject payload, long timestamp) {
        super(listener, items, payload, timestamp);
    }

    /**
     * Passes the result to the {@link sdkclient.SdkClient}s whose ids are among the items passed into this task.
     *
     * @param result
     */
    private void reportClick(String result) {
        SdkRegistry registry = SdkRegistry.getInstance();
        // If there is no registry, nothing is reported, but the callback still runs afterwards.
        if (registry != null) {
            for (SdkClient sdkClient : registry.getClients()) {
                if (items.contains(sdkClient.getId())) {
                    sdkClient.getReporter().reportClick(result, timestamp);
                }
            }
        }
    }

    @Override
    protected void deliverResult(String result) {
        reportClick(result);
        super.deliverResult(result);
    }

    @Override
    protected String doInBackground(Object... params) {
        return payload.toString();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
