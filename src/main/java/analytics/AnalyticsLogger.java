package analytics;

import org.json.JSONObject;

/**
 * Hands analytics events from parts that know nothing of the app's event log to the listener the app sets at
 * start; events logged before that are dropped.
 */
public final class AnalyticsLogger {
    public interface EventListener {
        void onEvent(String event, String itemName, String eventType, String eventValue, int value, String eventData);
    }

    private static volatile EventListener eventListener;

    private AnalyticsLogger() {
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /** Logs a feature event named eventName with the properties as its data. */
    public static void log(JSONObject properties, String eventName) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent("feature", eventName, "", "", 1, properties.toString());
        }
    }
}
