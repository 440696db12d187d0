package viewutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bounds of a view as JSON (screen space), optionally with the screen they lie on.
 */
public final class BoundsJson {
    private BoundsJson() {
    }

    public static JSONObject createBounds(int x, int y, int width, int height) {
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", x).put("y", y).put("width", width).put("height", height);
        } catch (JSONException ignored) {
            // only thrown for non-finite numbers
        }
        return bounds;
    }

    public static void putScreenInfo(JSONObject bounds, ScreenInfo screen) {
        try {
            bounds.put("screenWidth", screen.width).put("screenHeight", screen.height).put("density", screen.density);
        } catch (JSONException ignored) {
            // only thrown for non-finite numbers
        }
    }

    /** Two payloads are equal when both are null or they serialize alike. */
    public static boolean areEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }
}
