package com.quadarix.bobblesdk.core.builders

import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TimeZone

@Keep
abstract class ApiParamsBuilder {
    /**
     * One map per builder. Every with call writes into it, and a later write to the same key
     * replaces the earlier value.
     */
    private val hashMap = HashMap<String, String>()

    /**
     * Populates the advertisement id parameter in the provided HashMap.
     *
     * @param hashMap The HashMap to populate with the parameter.
     */
    abstract fun populateAdvertisementId(hashMap: HashMap<String, String>)

    /**
     * Populates the cellular data parameter in the provided HashMap.
     *
     * @param hashMap The HashMap to populate with the parameter.
     */
    abstract fun populateCellularData(hashMap: HashMap<String, String>)

    abstract fun populateClientIdParams(hashMap: HashMap<String, String>, key: String?)

    abstract fun populateDeviceIdParams(hashMap: HashMap<String, String>, key: String?)

    abstract fun populateDeviceManufacturer(hashMap: HashMap<String, String>)

    abstract fun populateGPSCoordinates(hashMap: HashMap<String, String>)

    abstract fun populateGeoLocationParams(hashMap: HashMap<String, String>)

    abstract fun populateLimitAdTracking(hashMap: HashMap<String, String>)

    abstract fun populateLocationPermissionStatus(hashMap: HashMap<String, String>)

    abstract fun populateUtmCampaignParams(hashMap: HashMap<String, String>)

    abstract fun populateVersionParams(hashMap: HashMap<String, String>)

    abstract fun populateLocationV2Params(hashMap: HashMap<String, String>)

    /**
     * Retrieves the time zone info.
     *
     * @return The time zone info.
     */
    private val timeZone: String
        get() {
            // Gives the default zone's ID, such as "Asia/Kolkata". The elvis turns a null ID into
            // an empty string, so the map never holds null here.
            return Calendar.getInstance(TimeZone.getDefault()).timeZone.id ?: ""
        }

    /**
     * Populates user agent parameter in the hash map.
     * @param hashMap The hash map to populate with user agent.
     */
    open fun populateUserAgent(hashMap: HashMap<String, String>) {}

    /**
     * Populates the locale parameter in the provided HashMap.
     *
     * @param hashMap The HashMap to populate with the parameter.
     */
    private fun populateLocaleParams(hashMap: HashMap<String, String>) {
        // Locale is filled here directly rather than through a subclass hook, so a subclass cannot
        // change how it is set.
        hashMap["locale"] = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
    }

    /**
     * Populates the language code parameter in the provided HashMap.
     *
     * @param hashMap The HashMap to populate with the parameter.
     */
    open fun populateLanguageCodeParams(hashMap: HashMap<String, String>) {}

    /**
     * Open hooks like this one do nothing by default, so the matching with call adds no entry
     * unless a subclass overrides it.
     */
    open fun populateLanguageCodesParams(hashMap: HashMap<String, String>) {}


    open fun populateDownloadedLanguageCodesParams(hashMap: HashMap<String, String>) {}


    /**
     * Retrieves the authorization key and value.
     *
     * @return The authorization key and value, or null when there is no access token.
     */
    open fun getAuthorisationKeyAndValue(): Pair<String, String>? {
        var token: String? = BobbleCoreSDK.appController.getLoginCredentials()?.accessToken
        // An empty token is treated like a missing one, so no header with a bare "Bearer " value
        // is ever returned.
        if (token.isNullOrEmpty()) {
            token = null
        }
        token?.let {
            // For the token "abc" this yields the pair Authorization to "Bearer abc".
            return "Authorization" to "Bearer $it"
        }
        return null
    }

    /**
     * Builds the API parameters and returns them as a HashMap.
     *
     * @return The built API parameters.
     */
    fun build(): HashMap<String, String> {
        // Written last, so it replaces any "deviceType" value put in earlier through
        // withCustomQueryParam.
        hashMap["deviceType"] = "android"
        // Returns the builder's own map, not a copy. With calls made after build still change it,
        // and calling build again returns the same map.
        return hashMap
    }

    /**
     * Sets the device language parameter in the provided HashMap.
     * @param hashMap The HashMap to set the device language parameter in.
     */
    open fun populateDeviceLanguage(hashMap: HashMap<String, String>) {}

    /**
     * Sets the device model parameter in the provided HashMap.
     * @param hashMap The HashMap to set the device model parameter in.
     */
    open fun populateDeviceModel(hashMap: HashMap<String, String>) {}

    /**
     * Sets the advertisement id parameter in the apiParams
     */
    fun withAdvertisementId(): ApiParamsBuilder {
        populateAdvertisementId(hashMap)
        return this
    }

    /**
     * Sets the advertisement id parameter in the apiParams, populating it on a coroutine dispatcher
     * instead of the caller's thread.
     */
    suspend fun withAdvertisementIdAsync(): ApiParamsBuilder {
        // The suspend call returns only after the id has been written, so the entry is in the map
        // once the builder is returned.
        withContext(Dispatchers.Default) {
            populateAdvertisementId(hashMap)
        }
        return this
    }

    /**
     * Sets the language code parameter in the apiParams
     */
    fun withAllKbLanguageCodes(): ApiParamsBuilder {
        // Writes through populateDownloadedLanguageCodesParams, which adds no entry unless a
        // subclass overrides it.
        populateDownloadedLanguageCodesParams(hashMap)
        return this
    }

    /**
     * Sets the cellular data parameter in the apiParams
     */
    fun withCellularData(): ApiParamsBuilder {
        populateCellularData(hashMap)
        return this
    }

    /**
     * Sets the client app package name parameter in the apiParams.
     */
    fun withClientAppPackageName(): ApiParamsBuilder {
        hashMap["clientAppPackageName"] =
            BobbleCoreSDK.applicationContext.packageName
        return this
    }

    /**
     * Sets the client id in the apiParams
     * @param key The key passed on to [populateClientIdParams].
     * @return The updated [ApiParamsBuilder] instance.
     */
    fun withClientId(key: String? = null): ApiParamsBuilder {
        // A null key is passed on unchanged, and the subclass decides what it means.
        populateClientIdParams(hashMap, key)
        return this
    }

    /**
     * Adds a custom query parameter to the api parameters.
     *
     * @param key The key of the query parameter.
     * @param value The value of the query parameter.
     * @return The updated API parameters builder.
     */
    fun withCustomQueryParam(key: String, value: String?): ApiParamsBuilder {
        // A null value leaves the map untouched, including any entry already stored under the key.
        value?.let {
            hashMap[key] = it
        }
        return this
    }


    /**
     * Sets the device id in the apiParams
     */
    fun withDeviceId(key: String? = null): ApiParamsBuilder {
        populateDeviceIdParams(hashMap, key)
        return this
    }


    /**
     * Sets the device language in the apiParams.
     */
    fun withDeviceLanguage(): ApiParamsBuilder {
        populateDeviceLanguage(hashMap)
        return this
    }

    /**
     * Sets the device manufacturer parameter in the apiParams
     */
    fun withDeviceManufacturer(): ApiParamsBuilder {
        populateDeviceManufacturer(hashMap)
        return this
    }

    /**
     * Sets the device model parameter in the apiParams
     */
    fun withDeviceModel(): ApiParamsBuilder {
        populateDeviceModel(hashMap)
        return this
    }

    /**
     * Sets the enable URL macros parameter in the apiParams
     */
    fun withEnableUrlMacros(value: Boolean): ApiParamsBuilder {
        // Sent as "1" for true and "0" for false.
        hashMap["enableURLMacros"] = if (value) "1" else "0"
        return this
    }

    /**
     * Sets the gps coordinates parameter in the apiParams
     */
    fun withGPSCoordinates(): ApiParamsBuilder {
        populateGPSCoordinates(hashMap)
        return this
    }

    /**
     * Sets the geo location parameter in the apiParams
     */
    fun withGeoLocation(): ApiParamsBuilder {
        populateGeoLocationParams(hashMap)
        return this
    }

    /**
     * Populates the language code parameter in the apiParams.
     */
    fun withLanguageCode(): ApiParamsBuilder {
        populateLanguageCodeParams(hashMap)
        return this
    }

    /**
     * Populates the language codes parameter in the apiParams.
     */
    open fun withLanguageCodes(): ApiParamsBuilder {
        // Open, unlike the other with calls, so a subclass may replace this whole step.
        populateLanguageCodesParams(hashMap)
        return this
    }

    /**
     * Sets the limit ad tracking parameter in the apiParams
     */
    fun withLimitAdTracking(): ApiParamsBuilder {
        populateLimitAdTracking(hashMap)
        return this
    }

    /**
     * Sets the locale in the apiParams
     */
    fun withLocale(): ApiParamsBuilder {
        populateLocaleParams(hashMap)
        return this
    }

    /**
     * Sets the location permission status parameter in the apiParams
     */
    fun withLocationPermissionStatus(): ApiParamsBuilder {
        populateLocationPermissionStatus(hashMap)
        return this
    }

    /**
     * Sets the Location V2 parameter in the apiParams
     */
    fun withLocationV2(): ApiParamsBuilder {
        populateLocationV2Params(hashMap)
        return this
    }

    /**
     * Sets the resolution parameter in the apiParams
     */
    fun withResolution(): ApiParamsBuilder {
        hashMap["resolution"] =
            ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext)
        return this
    }

    /**
     * Sets the time zone parameter in the apiParams
     */
    fun withTimeZone(): ApiParamsBuilder {
        // Read at call time, so the zone in effect when this runs is the one sent.
        hashMap["timezone"] = timeZone
        return this
    }

    /**
     * Populates the user agent parameter in the apiParams.
     */
    fun withUserAgent(): ApiParamsBuilder {
        populateUserAgent(hashMap)
        return this
    }

    /**
     * Sets the UTM campaign parameter in the apiParams
     */
    fun withUtmCampaign(): ApiParamsBuilder {
        populateUtmCampaignParams(hashMap)
        return this
    }

    /**
     * Sets the version parameter in the apiParams
     */
    fun withVersion(): ApiParamsBuilder {
        populateVersionParams(hashMap)
        return this
    }

}
