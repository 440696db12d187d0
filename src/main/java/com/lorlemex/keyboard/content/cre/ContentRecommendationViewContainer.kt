/*
 * Hosts the keyboard's content panel: it inflates a frame for content, a floating head icon and a
 * dialog holder, then fills the frame with a ContentRecommendationView set up for stickers, movie
 * GIFs or meme chat. The constructor's landing string picks the first screen. Each loader runs as
 * a coroutine on viewScope, waits for the shared rendering context to start, destroys the previous
 * view, builds a themed and localized context and passes the new view a Config. Sharing, banner
 * taps, deep links and search clicks go back out through listeners, and destroy() releases the
 * rendering context and cancels all pending work.
 */
package com.lorlemex.keyboard.content.cre

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.verticalscroll.BannerInjector
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.cre.ContentConfigStore
import com.lorlemex.keyboard.cre.CreUiSettings
import com.lorlemex.keyboard.cre.CreUiSettingsMapper
import com.lorlemex.keyboard.eventutils.ContentEventLogger2
import com.lorlemex.keyboard.eventutils.TypingEventUtils
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.preferences.StickerPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.BobbleEvent
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.MediaShareUtil
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobbblesdk.bobble_meme.model.BobbleMemeUISettings
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.cre_data_general.domain.helper.ContentUseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.model.UiSettings
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.language.ActiveLanguages
import memes.category.MemeUseCaseFactory
import org.json.JSONObject
import banner.analytics.SearchClickListener
import java.util.Locale

/**
 * There are no standard View constructors, so the lint check is suppressed and the class can only
 * be built from code. The deep link bundle is read in several ways: "category_id" as an Int for
 * stickers and GIFs and as a String for meme chat, "search_string" for meme chat, and the head
 * creation flag for every landing that goes through loadContentRecommendationView.
 */
@SuppressLint("ViewConstructor")
class ContentRecommendationViewContainer(
    private val mContext: Context,
    private val contentRecommendationViewOnClickListener: SearchClickListener,
    defaultLanding: String,
    private var deepLinkBundle: Bundle?,
) : RelativeLayout(mContext, null), ChooseHeadView.ChooseHeadViewListener {
    /**
     * These three are set in init right after inflation. Reading them before then, or after
     * inflation failed, throws an uninitialized property exception.
     */
    private lateinit var container: FrameLayout
    private lateinit var floatingHeadCreationIcon: HeadFloatingIconImpl
    private lateinit var headDialogContainer: FrameLayout
    /**
     * Holds the view currently shown. It is null until the first load finishes, and each loader
     * destroys it before replacing it.
     */
    private var mintCreView: ContentRecommendationView? = null

    /**
     * Created on first use. Every ContentRecommendationView this container builds receives this
     * same instance.
     */
    private val renderingContext: ContentRenderingContext by lazy { ContentCoreSDK.newContentRenderingInstance() }
    /**
     * Main.immediate runs launched work at once when the caller is already on the main thread. The
     * SupervisorJob keeps one failed child from cancelling the others. destroy() cancels the whole
     * scope.
     */
    private val viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * A lazy Deferred: the first await runs start(), and later awaits reuse the finished result.
     * The rendering context is therefore started once, however many screens are loaded.
     */
    private val renderingContextStart = viewScope.async(start = CoroutineStart.LAZY) { renderingContext.start() }
    /**
     * Read once at construction, so every screen built by this instance uses that theme.
     */
    private val theme: Theme = CurrentKeyboardTheme.getInstance().theme
    /**
     * Records the screen last landed on, starting as KEYBOARD. Each loader logs it as the previous
     * screen and then overwrites it with its own screen name.
     */
    private var currentContentType = KEYBOARD
    /**
     * The String the banner passes in is ignored. Any call starts head creation.
     */
    private val headCreateListener: (String) -> Unit = { createHead() }
    /**
     * Deep link handling is launched on viewScope, so it is cancelled with destroy(). The Job is
     * returned to the banner, and the package name falls back to "unknown" when it is null.
     */
    private val deepLinkListener: (String) -> Job = {
        viewScope.launch {
            DeepLinkHandler2.handleDeepLinkUrl(
                context = BobbleApp.getInstance().context,
                deepLinkUrl = it,
                sourceId = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                promptId = "",
                contextPackage = BobbleKeyboard.packageName ?: "unknown",
                contextText = "",
                otfText = AcidTextHolder.getInstance().text
            )
        }
    }

    /**
     * Computed once, on the first await. Stored sticker settings are used when present. Otherwise
     * a default allows four types in OTF mode and two in category mode, and either set is mapped
     * together with the seeded sticker category resource.
     */
    private val stickersUiSettingsAsync = viewScope.async(start = CoroutineStart.LAZY) {
        val stickerSettings = ContentConfigStore.stickerSettings.getOnce()
        val uiSettings =
            stickerSettings ?: CreUiSettings(
                otfModeSettings = CreUiSettings.CreOtfModeSettings(
                    setOf(
                        "popTextStyle",
                        "emojiSticker",
                        "animatedSticker",
                        "sticker",
                    ),
                ),
                categoryModeSettings = CreUiSettings.CreCategoryModeSettings(
                    setOf(
                        "sticker",
                        "animatedSticker",
                    ),
                ),
            )
        CreUiSettingsMapper.toUiSettings(
            uiSettings,
            "otfSearch-stickers",
            R.raw.seeded_stickers_category_in,
        )
    }

    /**
     * Follows the same lazy, compute-once pattern as the sticker settings. The fallback allows
     * only "movieGif" in both modes.
     */
    private val movieGifUiSettingsAsync = viewScope.async(start = CoroutineStart.LAZY) {
        val movieGifSettings = ContentConfigStore.movieGifSettings.getOnce()
        val uiSettings = movieGifSettings
            ?: CreUiSettings(
                otfModeSettings = CreUiSettings.CreOtfModeSettings(setOf("movieGif")),
                categoryModeSettings = CreUiSettings.CreCategoryModeSettings(setOf("movieGif")),
            )
        CreUiSettingsMapper.toUiSettings(
            uiSettings,
            "otfSearch-movieGifs",
            R.raw.seeded_movie_gif_category_in,
        )
    }

    /**
     * Read once at construction. It is null when the meme module is not registered, which makes
     * loadMemeChatView fall back to the sticker screen.
     */
    private val memeChatSettings: BobbleMemeModule.BobbleMemeSettings? =
        BobbleCoreSDK.getModule(BobbleMemeModule::class.java)?.bobbleMemeSettings

    private val creContentShareListener =
        object : CreContentShareListener {
            // Returns the keyboard package name, or an empty string when that name is null, after
            // a successful share. It returns null when any step throws.
            override fun onStickerShare(
                uri: Uri,
                mimeType: String?,
                shareText: String?,
            ): String? {
                try {
                    val textValue = AcidTextHolder.getInstance().text
                    // Counts a word only for a non-blank text with no spaces. For example, "hello"
                    // is counted and "hello world" is not. A null text makes the right-hand check
                    // false, so null is never counted.
                    if (ValueUtils.isNotBlank(textValue) && textValue?.contains(" ") == false) {
                        TypingEventUtils.incrementWordCount2()
                    }
                    MediaShareUtil.shareContent(uri, shareText ?: "")
                    // Typed text is cleared only when the share carries no text of its own.
                    if (shareText.isNullOrEmpty()) {
                        KeyboardSwitcher.getInstance().clearTextOnShare()
                    }
                    return BobbleKeyboard.packageName ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }

    /**
     * Null or blank terms are ignored, and nothing happens until a view has been loaded.
     */
    fun search(term: String?) {
        if (!term.isNullOrBlank()) {
            mintCreView?.performSearch(term)
        }
    }

    /**
     * Any exception during inflation or setup is only printed, which can leave the container
     * partly built with no content loaded.
     */
    init {
        try {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.cre_view_container, this)
            container = findViewById(R.id.cre_view_frame)
            floatingHeadCreationIcon = findViewById(R.id.iv_head_icon)
            floatingHeadCreationIcon.visibility = GONE
            headDialogContainer = findViewById(R.id.head_dialog_container)
            // The floating head icon listener is registered for every landing. Only the sticker
            // view shows the icon; the other landings hide it.
            floatingHeadCreationIcon.setOnHeadPanelOpenListener(
                object : HeadFloatingIcon.HeadFloatingIconListener {
                    override fun onLaunchHeadCreationFlow() {
                        createHead()
                    }

                    override fun onOpenChooseHeadPanel() {
                        openHeadChoosePanel()
                    }
                },
            )
            // "movie_gifs" opens GIFs and "meme_chat" opens meme chat. Every other value opens
            // stickers.
            when (defaultLanding) {
                "movie_gifs" -> loadGifMoviesView()
                "meme_chat" -> loadMemeChatView()
                else -> {
                    loadStickerView()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the extra bundle with DEEPLINK_FROM_HEAD_CREATION = true before starting the head
     * creation activity in keyboard mode.
     */
    private fun createHead() {
        val additionalBundle = Bundle()
        additionalBundle.putBoolean(
            DEEPLINK_FROM_HEAD_CREATION,
            true,
        )
        BobbleHeadSDK.headCreator.newBuilder(
            mContext,
        ).setKeyboardDeepLink(1).withAdditionalBundle(
            additionalBundle,
        ).setKeyboardView(true).startActivity()
    }

    /**
     * Order matters here. The rendering context must have started before a view receives it, and
     * the old view is destroyed and removed before the new one is added. Exceptions are printed,
     * which may leave the frame empty.
     */
    private suspend fun loadContentRecommendationView(
        uiSettings: UiSettings,
        screenName: String,
        supportsHeadCreation: Boolean,
    ) {
        try {
            renderingContextStart.await()
            mintCreView?.destroy()
            container.removeAllViews()
            // Uses the current layout's language code, and "en" when that code is null.
            val locale = Locale(ActiveLanguages.getInstance().currentLayout.languageCode ?: "en")
            // Light themes pass false to updateUiMode and all other themes pass true. Both
            // branches apply the same locale and style.
            val creViewContext =
                if (theme.isLightTheme()) {
                    ContextUtils.Modifier(mContext)
                        .updateUiMode(false)
                        .updateLocale(locale)
                        .updateTheme(R.style.MintCreViewContainer)
                        .modify()
                } else {
                    ContextUtils.Modifier(mContext)
                        .updateUiMode(true)
                        .updateLocale(locale)
                        .updateTheme(R.style.MintCreViewContainer)
                        .modify()
                }
            mintCreView = ContentRecommendationView(creViewContext).apply {
                tag = screenName
                this.renderingContext = this@ContentRecommendationViewContainer.renderingContext
                container.addView(this)
                contentShareListener = creContentShareListener
                // The banner offers head creation only when the caller allows it and the themed
                // context is not in landscape.
                val bannerConfig =
                    BannerInjector.BannerConfig(this@ContentRecommendationViewContainer.headCreateListener, supportsHeadCreation && !creViewContext.isLandscape(), { deepLinkListener(it) })
                val config =
                    ContentRecommendationView.Config(
                        ContentUseCaseFactory(uiSettings),
                    )
                config.containerApp = BobbleKeyboard.packageName ?: ""
                config.otf = FontsMapper.getInstance().getBasicFont(
                        AcidTextHolder.getInstance().text?.trim(),
                        FontPrefs.getInstance().keyboardSelectedFontId,
                    )
                config.isKeyboardView = true
                // The injector is given viewScope, so its coroutines stop when destroy() cancels
                // the scope.
                config.itemInjector = BannerInjector(viewScope, bannerConfig)
                config.screenName = screenName
                config.supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: emptyList()
                config.enableBannerPlaceholder = supportsHeadCreation
                // Only an Int category id is read here. A bundle without the key gives 0 from
                // getInt.
                config.deepLink = deepLinkBundle?.let { ContentRecommendationView.DeepLink(CoreCategoryIdInt(it.getInt("category_id"))) }
                // Image themes take a fixed light or dark resource color. Other themes parse the
                // theme's color string. For example, an image theme marked light uses
                // search_background_light. A color string that parseColor cannot read throws, and
                // the outer catch stops the load.
                config.searchBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_background_dark) else Color.parseColor(theme.keyboardBackgroundColor)
                config.searchTextColor = Color.parseColor(theme.keyTextColor)
                // The search box and search items share one rule and both use the theme's key
                // background color for non-image themes.
                config.searchBoxBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_dark) else Color.parseColor(theme.keyBackgroundColor)
                config.searchItemBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_dark) else Color.parseColor(theme.keyBackgroundColor)
                load(config)
                canDestroy = false
                // Search view clicks are forwarded to the constructor's SearchClickListener.
                searchViewAddListener = {
                    contentRecommendationViewOnClickListener.onSearchClicked(it)
                }
            }
            // This applies when the bundle comes back from the head creation flow, because
            // createHead() sets this flag in the bundle it passes on.
            if (deepLinkBundle?.getBoolean(DEEPLINK_FROM_HEAD_CREATION, false) == true) {
                mintCreView?.switchToHeadEnabledContent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The GIF screen never supports head creation, so the icon is hidden. The landing event is
     * still logged when the inner load failed, since loadContentRecommendationView catches its own
     * exceptions.
     */
    private fun loadGifMoviesView() =
        viewScope.launch {
            try {
                floatingHeadCreationIcon.visibility = GONE
                // The old view leaves the frame before the settings await. It is destroyed later,
                // inside loadContentRecommendationView.
                container.removeAllViews()
                val uiSettings = movieGifUiSettingsAsync.await()
                loadContentRecommendationView(uiSettings, GIF_MOVIES, false)
                val contentLandedJson = JSONObject()
                contentLandedJson.put(
                    "screen_previous",
                    "" + currentContentType,
                )
                BobbleEvent.getInstance().log(
                    "content_buggy",
                    "content",
                    "buggy_content_landed",
                    contentLandedJson.toString(),
                    System.currentTimeMillis() / 1000,
                )
                // Updated only after the event is logged, so that event carries the previous
                // screen.
                currentContentType = GIF_MOVIES
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Builds its view inline instead of using loadContentRecommendationView, because it needs
     * MemeUseCaseFactory, a String category id, and layout and column settings.
     */
    private fun loadMemeChatView() =
        viewScope.launch {
            try {
            val settings = memeChatSettings
            // Runs when the settings are null or enable is not true. The fallback launches a
            // separate sticker coroutine, and this one returns.
            if (settings?.enable != true) {
                loadStickerView()
                return@launch
            }
            floatingHeadCreationIcon.visibility = GONE
            renderingContextStart.await()
            mintCreView?.destroy()
            container.removeAllViews()
            val locale = Locale(ActiveLanguages.getInstance().currentLayout.languageCode ?: "en")
            val creViewContext =
                if (theme.isLightTheme()) {
                    ContextUtils.Modifier(mContext)
                        .updateUiMode(false)
                        .updateLocale(locale)
                        .updateTheme(R.style.MintCreViewContainer)
                        .modify()
                } else {
                    ContextUtils.Modifier(mContext)
                        .updateUiMode(true)
                        .updateLocale(locale)
                        .updateTheme(R.style.MintCreViewContainer)
                        .modify()
                }
            mintCreView =
                ContentRecommendationView(creViewContext).apply {
                    tag = "kb_meme_screen"
                    this.renderingContext = this@ContentRecommendationViewContainer.renderingContext
                    container.addView(this)
                    contentShareListener = creContentShareListener
                    val memeUseCaseFactory =
                        MemeUseCaseFactory(
                            BobbleMemeUISettings(R.raw.seeded_bobble_meme_category, R.raw.seeded_bobble_meme_search_trends),
                        )
                    val bannerConfig =
                        BannerInjector.BannerConfig(
                            this@ContentRecommendationViewContainer.headCreateListener,
                            !creViewContext.isLandscape(),
                            { deepLinkListener(it) },
                        )
                    // Meme deep links carry the category id as a String, unlike the Int read for
                    // the other screens.
                    val deepLink = deepLinkBundle?.getString("category_id")?.let { ContentRecommendationView.DeepLink(CoreCategoryIdString(it)) }
                    val config =
                        ContentRecommendationView.Config(memeUseCaseFactory).apply {
                            containerApp = BobbleKeyboard.packageName
                            // A deep link's "search_string" takes priority over the typed text.
                            otf = deepLinkBundle?.getString("search_string") ?: FontsMapper.getInstance()
                                    .getBasicFont(AcidTextHolder.getInstance().text?.trim(), FontPrefs.getInstance().keyboardSelectedFontId)
                            itemInjector = BannerInjector(viewScope, bannerConfig)
                            isKeyboardView = true
                            // The banner placeholder depends only on orientation, whereas the
                            // sticker screen requires an existing head.
                            enableBannerPlaceholder = !creViewContext.isLandscape()
                            screenName = "kb_meme_screen"
                            supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: emptyList()
                            searchBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_background_dark) else Color.parseColor(theme.keyboardBackgroundColor)
                            searchTextColor = Color.parseColor(theme.keyTextColor)
                            searchBoxBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_dark) else Color.parseColor(theme.keyBackgroundColor)
                            searchItemBackgroundColor = if (theme.themeType == "image" && theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_light) else if (theme.themeType == "image" && !theme.isLightTheme) this@ContentRecommendationViewContainer.context.getColor(R.color.search_suggestion_background_dark) else Color.parseColor(theme.keyBackgroundColor)
                            // The layout defaults to GRID. The column count is kept only within
                            // 1..3 and otherwise becomes 2: for example, 3 stays 3, while 0 or 5
                            // becomes 2.
                            layoutManagerType = settings.layout ?: LayoutManagerType.GRID
                            val columnCount = settings.columnCount.takeIf { it in 1..3 } ?: 2
                            this.columnCount = columnCount
                            this.deepLink = deepLink
                        }
                    load(config)
                    canDestroy = false
                    searchViewAddListener = {
                        contentRecommendationViewOnClickListener.onSearchClicked(it)
                    }
                }
            // Logs the previous screen, marks meme chat as visited, and then records this screen.
            ContentEventLogger2.logMemeIconLanded(currentContentType)
            StickerPrefs.getInstance().also { it.setMemeChatVisited(true) }
            currentContentType = "kb_meme_screen"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Head creation is offered only when a head already exists. In landscape the floating icon
     * stays hidden. In portrait it appears 300 ms after the load returns, a delay that destroy()
     * can cancel.
     */
    private fun loadStickerView() =
        viewScope.launch {
            try {
                container.removeAllViews()
                val uiSettings = stickersUiSettingsAsync.await()
                loadContentRecommendationView(uiSettings, AnalyticsKeys.STICKER_SCREEN_KEYBOARD, BobbleHeadSDK.isAnyHeadCreated())
                // Unlike the frame's themed context, this orientation check uses the container's
                // own context.
                if (context.isLandscape()) {
                    floatingHeadCreationIcon.visibility = GONE
                } else {
                    delay(300)
                    floatingHeadCreationIcon.visibility = VISIBLE
                }
                val contentLandedJson = JSONObject()
                contentLandedJson.put(
                    "screen_previous",
                    "" + currentContentType,
                )
                BobbleEvent.getInstance().log(
                    "content_sicker",
                    "content",
                    "sticker_content_landed",
                    contentLandedJson.toString(),
                    System.currentTimeMillis() / 1000,
                )
                currentContentType = STICKER
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Works as a toggle. If a panel with CHOOSE_HEAD_VIEW_TAG is already attached, it is removed
     * and nothing new is built. Throwable, not only Exception, is caught and printed.
     */
    private fun openHeadChoosePanel() {
        try {
            val existingView = headDialogContainer.findViewWithTag<View>(CHOOSE_HEAD_VIEW_TAG)
            if (existingView != null) {
                headDialogContainer.removeView(existingView)
                return
            }
            val chooseHeadViewContext =
                ContextUtils.Modifier(context)
                    .updateTheme(R.style.ChooseHeadViewKeyboardStyle)
                    .modify()
            ChooseHeadViewImpl(chooseHeadViewContext, null as AttributeSet?).apply {
                tag = CHOOSE_HEAD_VIEW_TAG
                headDialogContainer.addView(this)
                updateEventParams(true, -1, AnalyticsKeys.STICKER_SCREEN_KEYBOARD)
                setChooseHeadInterface(
                    object : ChooseHeadView.ChooseHeadViewListener {
                        // Removes only this panel and leaves other children of the dialog holder
                        // in place.
                        override fun closeChooseHeadUi() {
                            headDialogContainer.removeView(this@apply)
                        }

                        // Starts the same head creation flow as the banner and the floating icon.
                        override fun openCameraView() {
                            createHead()
                        }
                    },
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Clears and hides the dialog holder, then shows the floating icon.
     */
    private fun removeHeadSelectView(openKeyboardIfClosed: Boolean) {
        try {
            if (headDialogContainer.childCount > 0) {
                headDialogContainer.removeAllViews()
            }
            headDialogContainer.visibility = GONE
            floatingHeadCreationIcon.visibility = VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called through this container's own ChooseHeadViewListener. It removes the head selection UI
     * and shows the floating icon.
     */
    override fun closeChooseHeadUi() {
        removeHeadSelectView(true)
        floatingHeadCreationIcon.visibility = VISIBLE
    }

    /**
     * Disposes the rendering context, destroys the current view, cancels viewScope and clears the
     * SDK cache. Once the scope is cancelled, later launches on it do not run their bodies, so
     * this container cannot load screens again.
     */
    fun destroy() {
        renderingContext.dispose()
        mintCreView?.destroy()
        viewScope.cancel()
        ContentCoreSDK.cleanCache()
    }

    /**
     * From the container's own listener, this closes the head selection UI instead of starting
     * head creation.
     */
    override fun openCameraView() {
        closeChooseHeadUi()
    }

    companion object {
        const val TAG = "ContentRecommendationViewContainer"
        /**
         * Finds an open choose-head panel, so that a second tap on the icon closes the panel.
         */
        const val CHOOSE_HEAD_VIEW_TAG = "choose_head_view"
        /**
         * KEYBOARD, STICKER and GIF_MOVIES are the values stored in currentContentType and logged
         * as the previous screen.
         */
        const val KEYBOARD = "keyboard_view"
        const val STICKER = "content_sticker"
        const val GIF_MOVIES = "movie_gif_screen"
        /**
         * The bundle key that createHead() sets and loadContentRecommendationView checks.
         */
        const val DEEPLINK_FROM_HEAD_CREATION = "from_head_creation"
        const val REQUEST_CODE_FOR_HEAD_CREATION = 100
    }
}
