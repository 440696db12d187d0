/*
 * Singleton module that supplies carousel banners to the rest of the SDK. On initialise it takes
 * the shared Moshi instance, registers the periodic banner updater and starts listening for
 * keyboard language changes. Each language change runs the updater and emits true on a shared
 * refresh flow that UI code can collect. getBannerInjector loads the current banners and returns
 * an injector whose click callback opens the deeplink and logs a click event. User config
 * responses are applied asynchronously in the application scope.
 */
package com.quadarix.bobblesdk.cre_banners.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.bus.LanguageChangeFlow
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.cre_banners.data.CarouselBannersPeriodicUpdater
import com.quadarix.bobblesdk.cre_banners.data.applySettings
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.usecase.GetCreBannersUseCase
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

@Keep
object ContentBannersSdk : BobbleModule() {

    const val CAROUSEL_PLACEMENT_STICKER = "sticker"
    const val CAROUSEL_PLACEMENT_GIF = "gif"

    private const val MODULE_CODE_NAME = "content-banners"

    /**
     * Assigned only in initialise among the shown code, so reading it before initialise runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var moshi: Moshi

    /**
     * Created with no replay and no extra buffer, so a value emitted while nothing is collecting
     * is dropped, and emit suspends until every current subscriber has taken it.
     */
    private val _refreshBannersFlow = MutableSharedFlow<Boolean>()
    val refreshBannersFlow = _refreshBannersFlow.asSharedFlow()

    /**
     * Resolved once, when this object is first loaded; it is null if no story module is found or
     * the module is not a BobbleContentModule.
     */
    var storiesRenderingContext: ContentRenderingContext? =
        (ContentCoreSDK.getContentModule(StoryContentModule::class.java) as? BobbleContentModule)?.newContentRenderingInstance()

    /**
     * Each call builds a new use case, so every injector gets the banner map as returned at that
     * moment.
     */
    private suspend fun getCreBanners(): Map<Int, Carousel> {
        return GetCreBannersUseCase().getCreBanners()
    }

    private fun registerLanguageChangeFlow() {
        BobbleCoreSDK.applicationScope.launch {
            // Refresh the banners whenever the keyboard language changes
            LanguageChangeFlow.events.collectLatest {
                CarouselBannersPeriodicUpdater.onUpdate()
                reactToRefreshFlow(true)
            }
        }
    }

    suspend fun getBannerInjector(
        openDeeplink: (String, String, String?) -> Unit,
        scope: CoroutineScope,
        isKeyboardView: Boolean,
        currentView: String? = null
    ): ItemInjector {
        // The banners are fetched before the injector is built, which is why this function has to
        // suspend.
        return BannerItemInjector(
            getCreBanners(),
            BannerItemInjector.InjectorConfig(
                scope,
                isKeyboardView,
                contentType = currentView
            ),
            { deepLink: String, data: CarouselEvents ->
                scope.launch(Dispatchers.IO) {
                    // The same random ID is passed to the deeplink opener and logged as clickId,
                    // which links the open to its click event.
                    val impressionId = UUID.randomUUID().toString()
                    val placementId = BobbleCoreSDK.appController.getPlacementId(
                        PlacementName.CONTENT_CATEGORY_CAROUSEL
                    )
                    // An empty deeplink skips the open, but the click is still logged.
                    if (deepLink.isNotEmpty()) {
                        openDeeplink(deepLink, impressionId, placementId)
                    }
                    // Falls back to an empty string when no ID can be extracted from the link.
                    val deepLinkId = CarouselUtils.getDeeplinkIdFromUrl(deepLink) ?: ""
                    ContentBannerEvents().logBannerClicked(
                        ContentBannersEventsData(
                            isKeyboardView,
                            data.bannerNature,
                            data.bannerId,
                            deepLinkId,
                            CarouselUtils.getCarouselTag(isKeyboardView),
                            data.itemId,
                            ctaType = data.ctaType,
                            storyId = data.storyId,
                            permissionName = data.permissionName,
                            clickTrackers = data.clickTrackers,
                            impressionTrackers = data.impressionTrackers,
                            clickId = impressionId

                        )
                    )
                }
            }
        )
    }

    override fun handleUserConfig(response: JSONObject) {
        // Launched so the caller returns at once; the settings may be applied after this method
        // has returned.
        BobbleCoreSDK.applicationScope.launch {
            applySettings(response)
        }
    }

    override fun initialise(
        applicationContext: Context,
        config: BobbleCoreConfig
    ) {
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(CarouselBannersPeriodicUpdater)
        registerLanguageChangeFlow()
    }

    fun reactToRefreshFlow(refresh: Boolean) {
        // Launching here lets non-suspending callers, such as the language listener, trigger an
        // emit.
        BobbleCoreSDK.applicationScope.launch { _refreshBannersFlow.emit(refresh) }
    }

    override val codeName: String get() = MODULE_CODE_NAME

}
