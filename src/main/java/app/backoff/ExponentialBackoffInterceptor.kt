/*
 * Rejects a request with an IOException while the backoff wait stored for its exact URL string has
 * not yet passed since the last tracked response. After a call goes through, a successful response
 * clears that URL's wait and interval index. A 5xx response sets the next wait from a list of
 * configured intervals, taken from the first custom setting whose regex matches or else from the
 * defaults. Blacklisted URLs and mandatory-param URLs skip all tracking, and so does every request
 * while the kill-switch flag is off.
 */
package app.backoff

import analytics.AnalyticsLogger
import com.lorlemex.keyboard.backoff.ExponentialBackoffConfigLoader
import com.lorlemex.keyboard.model.ExponentialBackoffSettings
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.util.CommonUtils
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap

/**
 * This is the class for ExponentialBackoffInterceptor for throttling the API calls
 * <br></br>
 * Setting up the initial backoff window ,
 * <br></br>
 * Handling backoff time on 5XX status code and updating the backoff window
 * <br></br>
 * Resetting the backoff data after successful API response
 */
class ExponentialBackoffInterceptor : Interceptor {
    /**
     * One timestamp shared by all URLs. A success or 5xx from any tracked URL resets it, which
     * restarts the elapsed time for every other URL's wait as well.
     */
    private var lastCallTime: Long = 0
    /**
     * Holds the wait per full URL string, as produced by secondsToMillis. getWaitTime reads a
     * missing entry as 0, so a URL that has never failed is not blocked.
     */
    private val apiCallTrackerMap: MutableMap<String, Long> = Collections.synchronizedMap(
        LinkedHashMap<String, Long>().withDefault { 0L }
    )
    /**
     * Holds the slot in the interval list to use at this URL's next 5xx, and updateBackoffWindow
     * reads a missing entry as 0. The custom and default paths share one index per URL.
     */
    private val requestIntervalIndexMap: MutableMap<String, Int> =
        Collections.synchronizedMap(LinkedHashMap())


    private fun getWaitTime(url: String): Long {
        return apiCallTrackerMap[url] ?: 0
    }

    /**
     * Takes the default-interval list from the config when it is present, else the loader's
     * built-in list.
     */
    private fun getRequestIntervals(): IntArray {
        return ExponentialBackoffConfigLoader.getInstance()
            .exponentialBackoffConfigData?.defaultInterval?.requestIntervals
            ?: ExponentialBackoffConfigLoader.getInstance()
                .defaultListOfRequestInterval
    }

    /**
     * The whole value is compiled as one regex that must match the entire URL.
     */
    private fun getBlacklistedUrls(): String {
        return ExponentialBackoffConfigLoader.getInstance()
            .exponentialBackoffConfigData?.blacklistedURLs ?: ""
    }

    private fun getCustomSettings(): Array<ExponentialBackoffSettings.CustomSettings?>? {
        return ExponentialBackoffConfigLoader.getInstance()
            .exponentialBackoffConfigData?.customSettings ?: ExponentialBackoffConfigLoader.getInstance()
            .exponentialBackoffConfigDefaultModel
    }

    /**
     * Returns true when the config or its default-interval block is missing.
     */
    private fun shouldRetainLastInterval(): Boolean {
        return ExponentialBackoffConfigLoader.getInstance()
            .exponentialBackoffConfigData?.defaultInterval?.isRetainLastRequestInterval ?: true
    }

    /**
     * If the API is hitting the backoff path then we should update window based on multiple factors and the config variables:
     * <br></br>
     * 1. Should retain last interval : when set, the intervals are used in turn and start over after the last one;
     * otherwise the last interval is always used
     * <br></br>
     * 2. if a custom setting matches the url then the backoff window is picked up from that custom setting,
     * else from the default intervals
     */
    private fun updateBackoffWindow(mUrl: String) {
        try {
            if (getCustomSettings() != null) {
                val customSettings = getCustomSettings()
                if (customSettings != null) {
                    for (settings in customSettings) {
                        // Settings are tried in order, and only the first one whose url regex
                        // matches the whole request URL is applied.
                        val customRequestIntervals: IntArray = settings!!.requestIntervals
                        val url = settings.url
                        val mUrlMatcher = Regex(url)
                        if (mUrlMatcher.matches(mUrl)) {
                            val localIndex = if (requestIntervalIndexMap[mUrl] != null) requestIntervalIndexMap[mUrl]!! else 0
                            if (settings.isRetainLastRequestInterval) {
                                // Worked example with intervals [a, b, c] and no stored index: the
                                // first 5xx waits a and stores 1, the next waits b, then c with
                                // the index wrapping to 0. The fourth 5xx waits a again.
                                apiCallTrackerMap[mUrl] = CommonUtils.secondsToMillis(
                                    customRequestIntervals[localIndex % customRequestIntervals.size]
                                )
                                requestIntervalIndexMap[mUrl] = (localIndex + 1) % customRequestIntervals.size
                            } else {
                                apiCallTrackerMap[mUrl] =
                                    CommonUtils.secondsToMillis(customRequestIntervals[customRequestIntervals.size - 1])
                                // Pins the index to the last slot, so every 5xx applies the final
                                // interval.
                                requestIntervalIndexMap[mUrl] = customRequestIntervals.size - 1
                            }
                            // Returning here stops the later custom settings and the default path
                            // from overwriting the window.
                            return
                        }
                    }
                }
            }
            // no custom setting matched, so the default intervals are used
            val localIndex = if (requestIntervalIndexMap[mUrl] != null) requestIntervalIndexMap[mUrl]!! else 0
            if (shouldRetainLastInterval()) {
                apiCallTrackerMap[mUrl] =
                    CommonUtils.secondsToMillis(getRequestIntervals()[localIndex % getRequestIntervals().size])
                // The modulo keeps a stale index in range when the list is shorter, but an empty
                // list throws here.
                requestIntervalIndexMap[mUrl] = (localIndex + 1) % getRequestIntervals().size
            } else {
                apiCallTrackerMap[mUrl] =
                    CommonUtils.secondsToMillis(getRequestIntervals()[getRequestIntervals().size - 1])
                requestIntervalIndexMap[mUrl] = getRequestIntervals().size - 1
            }
        } catch (e: Exception) {
            // Any failure, such as a bad regex or an empty list, is only printed. The maps keep
            // their previous values, so the URL keeps its old wait.
            e.printStackTrace()
        }
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val isMandatory =
            CommonUtils.startsWithMandatoryParam(original.url.toString())
        val mUrlMatcher = Regex(getBlacklistedUrls())
        val isBlacklisted: Boolean = mUrlMatcher.matches(original.url.toString())
        if (AiKillSwitchPrefs.getInstance().isExponentialBackoffFrameworkEnabled && (!isBlacklisted) && (!isMandatory)) {
            // Elapsed time is measured from the last tracked response of any URL, not of this one.
            val elapsed = System.currentTimeMillis() - lastCallTime
            if (elapsed < getWaitTime(original.url.toString())) {
                if (getWaitTime(original.url.toString()) - elapsed > 0) {
                    "Throwing com.lorlemex.keyboard.backoff.ExponentialBackoffInterceptorIOException CurrentThresholdTime = " + getWaitTime(
                        original.url.toString()
                    ) + "ms"
                    // Example: with a wait of 4000 ms and 1500 ms elapsed, the event is logged and
                    // the request fails without reaching the server. Since lastCallTime is not
                    // touched, a call after 4000 ms goes through.
                    reportBackoffEvent(original.url.toString())
                    throw IOException("ExponentialBackoffInterceptorIOException " + getWaitTime(original.url.toString()) + "ms")
                }
            }
        }
        val response = chain.proceed(original)
        // The flag is read again here, so toggling it during the call changes how the response is
        // handled.
        if (AiKillSwitchPrefs.getInstance().isExponentialBackoffFrameworkEnabled && (!isBlacklisted) && (!isMandatory)) {
            if (response.isSuccessful) {
                lastCallTime = System.currentTimeMillis()
                resetBackoff(original.url.toString())
            } else if (response.code.toString().startsWith("5")) {
                lastCallTime = System.currentTimeMillis()
                updateBackoffWindow(original.url.toString())
            } else {
                "Response code = " + response.code
            }
        }
        return response
    }

    private fun reportBackoffEvent(url: String) {
        try {
            val backoffEventObject = JSONObject()
            backoffEventObject.put("api_end_point", url)
            // Exceptions are printed and swallowed, so the IOException in intercept is still
            // thrown.
            AnalyticsLogger.log(backoffEventObject, "exponential_backoff")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetBackoff(url: String) {
        if (!CommonUtils.startsWithMandatoryParam(url)) {
            // Zeroing both the wait and the index means the next 5xx starts again from the first
            // interval.
            apiCallTrackerMap[url] = 0L
            requestIntervalIndexMap[url] = 0
        }
    }

    companion object {
        @Volatile
        private var instance: ExponentialBackoffInterceptor? = null

        @JvmStatic
        @Synchronized
        fun getInstance() =
            instance ?: synchronized(this) {
                // The second null check runs inside the lock, so threads that raced past the first
                // check share one instance and its maps.
                instance ?: ExponentialBackoffInterceptor().also { instance = it }
            }
    }

}
