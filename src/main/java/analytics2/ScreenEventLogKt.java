/*
 * Sends content-icon analytics. Both methods assemble the same JSON properties (session id,
 * current package from KeyboardSwitcher, icon type, icon URL, flow and deep link id) and log them
 * through BobbleEvent under the content category. They differ only in whether the action is icon
 * clicked or icon viewed. A JSONException is rethrown unchecked through sneakyThrow rather than
 * wrapped.
 */
package analytics2;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import org.json.JSONException;
import org.json.JSONObject;

import deeplink.DeepLinkData;

public abstract class ScreenEventLogKt {
    public static final void logIconClicked(final String screenName,final String iconUrl, final String deeplink, final String iconType, final String flow) {
        try {
            final JSONObject properties = new JSONObject();
            properties.put("session_id", BobbleKeyboard.sUniqueSessionId);
            properties.put(AnalyticsKeys.PACKAGE_NAME, KeyboardSwitcher.getInstance().getCurrentPackageName());
            properties.put(AnalyticsKeys.ICON_TYPE, iconType);
            // A missing icon URL is recorded as "default", so the key is always present.
            properties.put(AnalyticsKeys.ICON_URL, iconUrl == null ? "default" : iconUrl);
            properties.put(AnalyticsKeys.FLOW, flow);
            // The id comes from parsing the deeplink string into DeepLinkData. With a null
            // deeplink, org.json's put with a null value leaves the key out.
            properties.put(AnalyticsKeys.DEEPLINK_ID, deeplink != null ? new DeepLinkData(deeplink).getDeepLinkId() : null);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT, AnalyticsKeys.CONTENT_ICON_CLICKED, "",
                    screenName, 1, properties.toString());
        } catch (final JSONException e) {
            // sneakyThrow itself throws, so the throw keyword here only lets flow analysis end the
            // method. The JSONException reaches the caller undeclared.
            throw sneakyThrow(e);
        }
    }
    public static final void logIconViewed(final String screenName,final String iconUrl, final String deeplink, final String iconType, final String flow) {
        try {
            final JSONObject properties = new JSONObject();
            properties.put("session_id", BobbleKeyboard.sUniqueSessionId);
            properties.put(AnalyticsKeys.PACKAGE_NAME, KeyboardSwitcher.getInstance().getCurrentPackageName());
            properties.put(AnalyticsKeys.ICON_TYPE, iconType);
            properties.put(AnalyticsKeys.ICON_URL, iconUrl == null ? "default" : iconUrl);
            properties.put(AnalyticsKeys.FLOW, flow);
            properties.put(AnalyticsKeys.DEEPLINK_ID, deeplink != null ? new DeepLinkData(deeplink).getDeepLinkId() : null);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT, AnalyticsKeys.CONTENT_ICON_VIEWED, "",
                    screenName, 1, properties.toString());
        } catch (final JSONException e) {
            // Same rethrow as in logIconClicked; the original JSONException propagates unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original checked exception is
        // thrown as is.
        throw (T) thrown;
    }
}
