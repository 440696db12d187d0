/*
 * Holds the smart suggestion module's settings in one object backed by a BobbleDataStore named
 * "smart_suggestion_module". The orderings and the contacts placeholder are fixed values built in
 * code when the object first loads. Every other property is a delegate bound to a string key and a
 * default value. Complex values go through Moshi, either with an explicit Moshi instance or, for
 * map entries, with a parameterized Type built by Types. Some complex entries also turn on an
 * in-memory cache.
 */
package app.prefs

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.ProviderSettings
import com.quadarix.smart_suggestions.data.ad_models.RecentSettings
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.ad_models.WebSearchProvider
import com.quadarix.smart_suggestions.data.ad_models.WebSearchSettings
import com.quadarix.smart_suggestions.data.data_models.AutoCappingStaleAdsSettings
import com.quadarix.smart_suggestions.data.data_models.PersistAdSettings
import com.quadarix.smart_suggestions.user_preference.model.UserPersonalisationGlobalSettings

/**
 * As a Kotlin object this is a single shared instance, so every caller reads the same delegates;
 * the constructor string is the store name that all keys below are passed under.
 */
object SmartSuggestionPrefs : BobbleDataStore("smart_suggestion_module") {

    /**
     * Priority order to render primary suggestions
     */
    val primaryOrdering = SmartSuggestionConfig.Ordering(
        typingState = listOf(
            SmartSuggestionConfig.OrderItem("installedApps", 2),
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
            SmartSuggestionConfig.OrderItem("contacts", 0),
        ),
        nonTypingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("installedApps", 0),
            SmartSuggestionConfig.OrderItem("contacts", 0),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
        )
    )

    /**
     * Priority order to render web search suggestions
     */
    val webSearchOrdering = SmartSuggestionConfig.Ordering(
        typingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("webSearch", 0),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
            SmartSuggestionConfig.OrderItem("installedApps", 0),
        ),
        nonTypingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
            SmartSuggestionConfig.OrderItem("installedApps", 0),
        )
    )

    /**
     * Fallback priority order to render suggestions
     */
    val fallbackOrdering = SmartSuggestionConfig.Ordering(
        typingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
            SmartSuggestionConfig.OrderItem("installedApps", 0),
        ),
        nonTypingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("popularApps", 0),
            SmartSuggestionConfig.OrderItem("installedApps", 0),        )
    )

    /**
     * Default priority order to render suggestions, same as [fallbackOrdering]
     */
    val defaultOrdering = fallbackOrdering

    /**
     * Unlike the other orderings, typing and non-typing states use identical lists, and only
     * internalAds and contacts appear, so no other source is ordered here.
     */
    val contactsOrdering = SmartSuggestionConfig.Ordering(
        typingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("contacts",2),
        ),
        nonTypingState = listOf(
            SmartSuggestionConfig.OrderItem("internalAds", 3),
            SmartSuggestionConfig.OrderItem("contacts",2),
        )
    )

    /**
     * A constant rather than a store delegate, so changing the image URL or text needs a code
     * change.
     */
    val contactsPlaceHolderSettings = SmartSuggestionConfig.ContactsPlaceHolderSettings(
        imageURL = "https://assets.cdn.example/configs/contacts-placeholder-image.png",
        text = "Show My Contacts"
    )

    /**
     * This is the only complex entry that passes DirectAdsSDK.moshi explicitly. Its default uses
     * the Bobble provider for both trending and typing states, and a recent-settings timeout of
     * 900 with a maxCount of 5.
     */
    val webSearchSettings by complexData(
        "webSearchSettings",
        moshi = DirectAdsSDK.moshi,
        defaultValue = WebSearchSettings(
            providerSettings = ProviderSettings(
                trendingState = WebSearchProvider.Bobble(),
                typingState = WebSearchProvider.Bobble()
            ),
            recentSettings = RecentSettings(
                timeout = 900L,
                maxCount = 5
            )
        )
    )

    /**
     * The key starts with an upper-case V while the property does not; renaming the key string
     * would stop the delegate finding values stored under the old key.
     */
    val v5AdHashExpiryDays by intData("V5AdHashExpiryDays", 7)
    val enableV5AdsApi by booleanData("enableV5AdsApi", false)

    /**
     * Asks for an in-memory cache on top of the stored value.
     */
    val userPersonalisationSettings by complexData(
        key = "userPersonalisationSettings",
        defaultValue = UserPersonalisationGlobalSettings(),
        enableInMemoryCache = true
    )

    val autoCappingStaleAdsSettings by complexData(
        key = "autoCappingStaleAdsSettings",
        defaultValue = AutoCappingStaleAdsSettings()
    )

    val lastServerPreferenceSyncedTime by longData("lastServerPreferenceSyncedTime", 0L)

    /**
     * Float::class.javaObjectType gives the boxed java.lang.Float, because a generic Map type
     * argument cannot be the primitive float.
     */
    private val lastSyncedServerPreferencesType = Types.newParameterizedType(
        Map::class.java,
        String::class.java, Float::class.javaObjectType
    )
    /**
     * Built through the complexData extension on the Type because the map's generic types are
     * erased at runtime. The default is an empty map when nothing is stored.
     */
    val lastSyncedServerPreferences by lastSyncedServerPreferencesType.complexData(
        key = "lastSyncedServerPreferences",
        defaultValue = mapOf<String, Float>()
    )
    /**
     * Both timestamps default to 0L, so a read before any write returns 0.
     */
    val lastSyncedServerPreferencesTime by longData("lastSyncedServerPreferencesTime", 0L)
    val lastClusterApiCallTimestamp by longData("lastClusterApiCallTimestamp", 0L)
    val persistsAdSettings by complexData(
        "persistsAdSettings",
        defaultValue = PersistAdSettings(),
        enableInMemoryCache = true
    )

    val enableSmartSettingsDebugLogs by booleanData("enableSmartSettingsDebugLogs", false)

    val playStoreTypingStateCtaSettings by complexData(
        "playStoreTypingStateCtaSettings",
        defaultValue = PlayStoreTypingStateCtaSettings()
    )

    /**
     * Empty default map passed to the cached delegate below.
     */
    private val lastPrefetchAppOpenDefaults = mapOf<String, Long>()
    /**
     * Same pattern as lastSyncedServerPreferences, with a boxed Long value type and an in-memory
     * cache enabled.
     */
    val lastPrefetchAppOpenTime by Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType).complexData(
        "lastPrefetchAppOpenTime",
        enableInMemoryCache = true,
        defaultValue = lastPrefetchAppOpenDefaults
    )

    /**
     * The three ad-source toggles default to true, so those sources stay on unless a stored value
     * says otherwise.
     */
    val enableBobbleAds by booleanData("enableBobbleAds", true)
    val enableMiAds by booleanData("enableMiAds", true)
    val enableCalsaRen by booleanData("enableCalsaRen", true)
    /**
     * Defaults to 10 when no value is stored.
     */
    val maxAdsPerRequest by intData("maxAdsPerRequest", 10)
    /**
     * Off by default, unlike the ad toggles above.
     */
    val enableContactsFuzzySearch by booleanData("enableContactsFuzzySearch", false)
}
