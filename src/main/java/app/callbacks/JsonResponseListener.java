/*
 * Callback for a JSON network request that reports either an ANError or the parsed response with a
 * tag and an integer code.
 */
package app.callbacks;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onError(ANError error);

    void onSuccess(JSONObject response, String tag, int code);
}
