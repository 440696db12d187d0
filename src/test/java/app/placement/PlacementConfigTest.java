package app.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.initializations.PlacementItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The smart strip's placements: the shipped default, then the file the server's settings name. */
@RunWith(RobolectricTestRunner.class)
public class PlacementConfigTest {
    @SuppressWarnings("unchecked")
    private static Map<String, PlacementItem> stored() throws Exception {
        return (Map<String, PlacementItem>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> PlacementConfigStore.INSTANCE.getComplexData().getOnce(cont));
    }

    @Test
    public void theShippedPlacementsAreReadUntilTheServerNamesItsFile() throws Exception {
        // a phone on line: the active network has internet access
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertEquals("SEARCH-TEXT-NORMAL-customise-smart-suggestion",
                stored().get("kb_smart_suggestion_preview").getPackageLists().get("ai.mint.keyboard"));

        final MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(
                "{\"chat_search\":{\"packages\":{\"com.whatsapp\":\"search\"},\"adsSettings\":{\"maxCount\":4,\"typingStateDebounceInterval\":200}}}"));
        server.start();
        try {
            final JSONObject settings = new JSONObject().put("calsaRenSettings", new JSONObject()
                    .put("enable", true)
                    .put("placementsConfigurationFileURL", server.url("/placements/chat.json").toString()));
            DirectAdsSDK.INSTANCE.handleUserConfig(settings);
            final RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
            assertEquals("/placements/chat.json", request.getRequestUrl().encodedPath());
            Map<String, PlacementItem> placements = stored();
            for (int i = 0; i < 200 && !placements.containsKey("chat_search"); i++) {
                Thread.sleep(50);
                placements = stored();
            }
            assertTrue(placements.containsKey("chat_search"));
            assertEquals("search", placements.get("chat_search").getPackageLists().get("com.whatsapp"));
            assertEquals(4, placements.get("chat_search").getSmartSuggestionConfig().getMaxCount());
        } finally {
            server.shutdown();
        }
    }
}
