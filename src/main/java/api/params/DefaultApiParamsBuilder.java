/*
 * Fills a request-parameter map with client, device, language, user-agent, version and ad-tracking
 * values for outgoing API calls. Each populate method writes only its own keys into the map it is
 * given, and a write replaces any value already stored under the same key. The values come from
 * app-wide singletons and preference stores, plus Android system APIs such as the system
 * configuration, the Build constants and the WebView user agent.
 */
package api.params;

import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebSettings;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder;

import app.identity.AnonymousIdManager;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultApiParamsBuilder extends ApiParamsBuilder {

    @Override
    public void populateClientIdParams(@NotNull HashMap hashMap, @Nullable String key) {
        // A null key falls back to the default name clientId, so callers can either rename the
        // entry or accept the default.
        if (key == null) {
            key = "clientId";
        }
        hashMap.put(key, "YOUR_CLIENT_ID");
    }

    @Override
    public void populateDeviceIdParams(@NotNull HashMap hashMap, @Nullable String key) {
        // Same rule as the client id: a null key stores the entry under instanceId, and the value
        // is the anonymous id looked up with the application context.
        hashMap.put(key == null ? "instanceId" : key, AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
    }

    @Override
    public void populateDeviceLanguage(@NotNull HashMap hashMap) {
        Locale locale;
        String languageTag;
        // Use the older method for getting language on SDK < 24
        locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Resources.getSystem().getConfiguration().locale;
        // Only the language part of the system locale is sent, so a system locale of en-US yields
        // en. The system resources give the device setting rather than any locale the app
        // overrides.
        languageTag = locale.getLanguage();
        hashMap.put("deviceLanguage", languageTag);
    }


    @Override
    public void populateDeviceManufacturer(@NotNull HashMap hashMap) {
        hashMap.put("deviceManufacturer", AppHelper.getDeviceManufacturer());
    }

    @Override
    public void populateDeviceModel(@NotNull HashMap hashMap) {
        hashMap.put("deviceModel", AppHelper.getDeviceModel());
    }

    @Override
    public void populateGPSCoordinates(@NotNull HashMap hashMap) {
    }

    @Override
    public void populateGeoLocationParams(@NotNull HashMap hashMap) {
    }

    @Override
    public void populateLanguageCodeParams(@NotNull HashMap hashMap) {
        // The current keyboard layout is resolved to merged-dictionary info, and only the first
        // element of that pair is stored as languageCode.
        hashMap.put("languageCode", LanguageHelper.getMergedDictInfo(ActiveLanguages.getInstance().getCurrentLayout()).first);
    }

    @Override
    public void populateLocationPermissionStatus(@NotNull HashMap hashMap) {
    }

    @Override
    public void populateLocationV2Params(@NotNull HashMap hashMap) {
    }

    @Override
    public void populateUserAgent(@NotNull HashMap hashMap) {
        Object userAgent;
        try {
            // Fetching the WebView default user agent can throw. The Throwable is kept in the same
            // variable so the checks below can tell a failure from a success.
            userAgent = WebSettings.getDefaultUserAgent(BobbleApp.getInstance());
        } catch (Throwable e) {
            userAgent = e;
        }
        // Fall back to the system HTTP agent when the WebView one is unavailable
        if (userAgent instanceof Throwable) {
            userAgent = System.getProperty("http.agent");
        }
        if (!(userAgent instanceof Throwable)) {
            String agent = (String) userAgent;
            // If the fallback system property http.agent is also null, this throws a
            // NullPointerException instead of leaving the key unset.
            Objects.requireNonNull(agent);
            hashMap.put("deviceUserAgent", agent);
        }
    }

    @Override
    public void populateVersionParams(@NotNull HashMap hashMap) {
        // String concatenation turns the stored app version into text before it goes into the map.
        hashMap.put("appVersion", AppPrefs.getInstance().getAppVersion() + "");
        // sdkVersion carries the user-visible Android release string, not the numeric API level.
        hashMap.put("sdkVersion", Build.VERSION.RELEASE);
    }

    @Override
    public void populateAdvertisementId(@NotNull HashMap hashMap) {
        hashMap.put("advertisingId", UserPrefs.getInstance().getAdvertisingId());
    }

    @Override
    public void populateCellularData(@NotNull HashMap hashMap) {
    }

    @Override
    public void populateUtmCampaignParams(@NotNull HashMap hashMap) {
        hashMap.put("utmCampaign", "");
        hashMap.put("utmSource", "");
        hashMap.put("utmMedium", "");
    }

    @Override
    public void populateLimitAdTracking(@NotNull HashMap hashMap) {
        // The boolean preference is encoded as the text 1 when ad tracking is limited and 0
        // otherwise.
        hashMap.put("limitAdTracking", UserPrefs.getInstance().isLimitAdTracking() ? "1" : "0");
    }
}
