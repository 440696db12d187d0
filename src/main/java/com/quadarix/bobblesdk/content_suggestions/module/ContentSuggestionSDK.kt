/*
 * Registers content suggestions as a Bobble module, and its state has to be set up before anything
 * else uses it. initialise must run first: it fills the HTTP client, the application context, a
 * device class derived from total RAM, and a Moshi instance. The view holders read deviceType, so
 * reading it before initialise throws UninitializedPropertyAccessException. handleUserConfig
 * passes server settings on to the settings loader. getFirstPageContent fetches one page of
 * suggestions through a new repository that skips the local cache, and wraps the result in a
 * Result.
 */
package com.quadarix.bobblesdk.content_suggestions.module

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheConfig
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionModule
import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiProvider
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepositoryImpl
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import okhttp3.OkHttpClient
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

@Keep
object ContentSuggestionSDK: BobbleModule(), ContentSuggestionModule {
    override val codeName: String
        get() = "content-suggestions"

    var okHttpClient: OkHttpClient? = null

    lateinit var applicationContext: Context

    internal lateinit var deviceType: GeneralUtils.DeviceType

    lateinit var moshi: Moshi

    /**
     * Initialize the Content Sdk
     *
     * @param applicationContext Application context
     * @param config Core config
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Keeping the application-level context means the singleton never holds on to an Activity
        // or other short-lived context.
        this.applicationContext = applicationContext.applicationContext
        this.okHttpClient = config.okHttpClient
        // The ContentViewHolder compares this value against LOW_END_DEVICE to decide whether to
        // play the fade-in animation.
        deviceType = GeneralUtils.totalRamMemorySize(this.applicationContext)
        // newBuilder keeps every adapter from the core Moshi and adds reflection-based support for
        // Kotlin classes on top.
        moshi = BobbleCoreSDK.moshi.newBuilder().add(KotlinJsonAdapterFactory()).build()
    }

    override fun handleUserConfig(response: JSONObject) {
        ContentSuggestionSettingsLoader.instance.applySettings(response)
    }

    override suspend fun getFirstPageContent(contentSuggestionCacheConfig: ContentSuggestionCacheConfig): Result<ContentSuggestionCacheResponse> =
        try {
            // A null contentToken asks for the first page, and the page size comes from the stored
            // contentLoadCount preference.
            val response = ContentSuggestionRepositoryImpl(ContentSuggestionApiProvider.INSTANCE, useLocalCache = false).getContentSuggestion(
                text = contentSuggestionCacheConfig.searchString,
                contentToken = null,
                bigmojiCategory = contentSuggestionCacheConfig.selectedPopTextStyleId,
                count = ContentSuggestionPrefs.INSTANCE.contentLoadCount,
                adaptive = contentSuggestionCacheConfig.bobbleHead,
                isPopTextRequest = false,
                source = contentSuggestionCacheConfig.searchStringSource,
                trigger = contentSuggestionCacheConfig.packageName,
                locale = contentSuggestionCacheConfig.locale,
                languages = emptyList(),
                false,
            ).getOrThrow()
            // The search string is returned as cacheString so callers can match the cached page to
            // the query that produced it.
            Result.success(
                value = ContentSuggestionCacheResponse(
                    list = response.list,
                    nextToken = response.nextToken,
                    cacheString = contentSuggestionCacheConfig.searchString,
                )
            )
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            // Any other failure, including the one raised by getOrThrow, is returned as
            // Result.failure rather than thrown; cancellation is rethrown.
            Result.failure(exception = exception)
        }
}
