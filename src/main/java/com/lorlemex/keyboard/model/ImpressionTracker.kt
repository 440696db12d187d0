/*
 * Sends impression pings for ad-tracking entries. logMultiple runs on an IO thread, reads the
 * advertising id and limit-ad-tracking flag once, turns every entry of both inputs into an
 * ImpressionTracker through Gson, and calls log on each. log acts only on "direct_url" entries: it
 * fills URL placeholders and fires a GET on another IO task without reading the response. Any
 * exception in the batch ends the remaining entries silently.
 */
package com.lorlemex.keyboard.model

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.UserPrefs
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.Logger
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.UUID
import org.json.JSONArray
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ImpressionTracker {
    var type: String? = null
    var url: String? = null

    companion object {
        /**
         *  Logs every tracker of [result] and [interests] in the background
         */
        @JvmStatic
        @JvmOverloads
        fun logMultiple(result: List<Any>?, interests: JSONArray? = null) {
            // Declared before assignment so the doFinally block can refer to the subscription
            // stored here.
            var disposable: Disposable? = null
            disposable = Completable.fromAction(
                {
                    try {
                        // Read once per batch, so every entry is sent with the same id and flag.
                        val (advertisingId, isLatEnabled) = UserPrefs.getInstance().run {
                            Pair(advertisingId, isLimitAdTracking)
                        }

                        result?.let {
                            // The JSON round trip lets list items of any class become trackers, as
                            // long as they carry matching type and url fields.
                            JSONArray(Gson().toJson(it)).iterator<ImpressionTracker>().forEach { item ->
                                item.log(advertisingId!!, isLatEnabled)
                            }
                        }
                        interests?.iterator<ImpressionTracker>()?.forEach { item ->
                            item.log(advertisingId!!, isLatEnabled)
                        }
                    } catch (ex: Exception) {
                        // failures are ignored
                    }
                }
            ).subscribeOn(Schedulers.io())
                .doFinally {
                    disposable?.takeIf { !it.isDisposed }?.dispose()
                }.subscribe()
        }

        /**
         * Lazy: each element is parsed only when iteration reaches it, and reified T supplies the
         * target class at runtime.
         */
        inline fun <reified T : Any> JSONArray.iterator(): Iterator<T> =
            (0 until length()).asSequence().map {
                Gson().fromJson(this.get(it).toString(), T::class.java)
            }.iterator()
    }

    /**
     * Case-sensitive replacement, e.g. "x?id=__MAID__&l=__LAT__" with brandId "abc" and the flag
     * true gives "x?id=abc&l=1". A fresh UUID is made per call, so the logged URL and the
     * requested URL differ.
     */
    private fun applyPlaceholders(url: String?, brandId: String, isLatEnabled: Boolean): String? {
        val uuid: String = UUID.randomUUID().toString()
        val tfcd = '0'.toString()
        val lat = if (isLatEnabled) "1" else "0"
        return url
            ?.replace("__MAID__", brandId, false)
            ?.replace("__UUID__", uuid, false)
            ?.replace("__TFCD__", tfcd, false)
            ?.replace("__LAT__", lat, false)
    }

    fun log(brandId: String, isLatEnabled: Boolean) {
        // Entries of any other type, or with no url, are skipped.
        if (type != null && url != null && type == "direct_url") {
            var userAgent = AppHelper.getUserAgent(BobbleApp.getInstance().context)
            if (ValueUtils.isEmpty(userAgent)) userAgent =
                "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
            Logger.logDebug("ImpressionTracker", "Logging direct_url : ${applyPlaceholders(url, brandId, isLatEnabled)}")
            Logger.logDebug("ImpressionTracker", "User Agent : $userAgent")
            // Built from the shared SDK client so its configuration is kept, with connection
            // retries off and redirects followed.
            val mClient = BobbleCoreSDK.okHttpClient.newBuilder().retryOnConnectionFailure(false)
                .followRedirects(true)
                .build()
            val request = AndroidNetworking
                .get(applyPlaceholders(url, brandId, isLatEnabled))
                .setPriority(Priority.HIGH)
                .setUserAgent(userAgent)
                .setOkHttpClient(mClient)
                .build()
            // Fire and forget: the response and any error go unobserved.
            Completable.fromAction { request.executeForString() }
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }
}
