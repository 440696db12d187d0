/*
 * Builds a JSON property set describing an error and sends it as one "error_occurred" event in the
 * "settings" category through the BobbleEvent singleton. The session id and package name are
 * always put, and each other error field only when it is non-null.
 */
package analytics2;

import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import org.json.JSONObject;

public final class ErrorEventLogger {

    /**
     * Shared instance. The constructor is private and logError is static, so the instance carries
     * no state.
     */
    public static final ErrorEventLogger INSTANCE = new ErrorEventLogger();

    private ErrorEventLogger() {

    }

    public static final void logError(String screenAt,
                                      String packageName, String errorCode,
                                      String errorMessage, String errorOccuredAt,
                                      String errorType) {
        try {
            final JSONObject properties = new JSONObject();
            properties.put("session_id", BobbleKeyboard.sUniqueSessionId);
            properties.put("package_name", packageName);
            if (errorCode != null) {
                properties.put("error_code", errorCode);
            }
            if (errorOccuredAt != null) {
                properties.put("error_occurred_at", errorOccuredAt);
            }
            if (errorType != null) {
                properties.put("error_type", errorType);
            }
            if (errorMessage != null) {
                properties.put("error_message", errorMessage);
            }
            // The count argument is fixed at 1 and the properties travel as JSON text. Any
            // exception from building or logging is printed and swallowed, so callers never see a
            // failure.
            BobbleEvent.getInstance().logEvent("settings", "error_occurred", "", screenAt,
                    1, properties.toString());
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

}
