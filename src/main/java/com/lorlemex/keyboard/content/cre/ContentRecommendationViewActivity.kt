/*
 * Shows a full-screen sticker recommendation view outside the keyboard, coloured from the current
 * keyboard theme. onCreate inflates the binding, wires the back button and starts setupContentView
 * on a main-thread coroutine scope. setupContentView builds the content config, banner injector
 * and head-panel listeners, then loads the view. Search bars offered by the content view are
 * mounted into a container and removed by hideSearchBar, which both back handling and teardown
 * use. onDestroy destroys the view, cancels the scope, clears the content cache and, when the
 * launch intent's source extra is 0, broadcasts an open-keyboard action carrying the field id.
 */
package com.lorlemex.keyboard.content.cre

import ai.mint.keyboard.R
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.lifecycleScope
import app.verticalscroll.BannerInjector
import app.viewbinding.ContentRecommendationViewBinding
import com.android.inputmethod.indic.settings.Settings
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.cre.ContentConfigStore
import com.lorlemex.keyboard.cre.CreUiSettings
import com.lorlemex.keyboard.cre.CreUiSettingsMapper
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.DialogUtil
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.cre_data_general.domain.helper.ContentUseCaseFactory
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ContentRecommendationViewActivity : AppCompatActivity() {
    private lateinit var binding: ContentRecommendationViewBinding
    private lateinit var backButton: AppCompatImageButton
    private var contentLoaded = false
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * Main.immediate runs work on the main thread without re-dispatching when already there; the
     * scope is cancelled in onDestroy.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * The theme is read once when the activity is constructed, so a theme change made while it is
     * open does not recolour this instance.
     */
    private val theme: Theme = CurrentKeyboardTheme.getInstance().theme
    /**
     * Only filled and sent in onDestroy, and only when the launch source is 0.
     */
    private val broadcastIntent: Intent = Intent()
    /**
     * The screen name argument is ignored; every request goes straight to startHeadCreation.
     */
    private val headCreationCallback: (String) -> Unit = { screenName ->
        startHeadCreation()
    }

    /**
     * Returns the Job launched on scope, so a pending deep-link handling is cancelled with the
     * scope when the activity is destroyed. A null keyboard package name is passed as "unknown".
     */
    private val deepLinkHandler: (String) -> Job = { deeplink ->
        scope.launch {
            DeepLinkHandler2.handleDeepLinkUrl(
                BobbleApp.getInstance().context,
                deeplink,
                DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                "",
                BobbleKeyboard.packageName ?: "unknown",
                "",
                AcidTextHolder.getInstance().getText()
            )
        }
    }

    private fun startHeadCreation() {
        // Marks the launched head-creation screen as opened from head creation via the additional
        // bundle.
        val extra = Bundle().apply {
            putBoolean("from_head_creation", true)
        }
        BobbleHeadSDK.getHeadCreator().newBuilder(this)
            .setKeyboardDeepLink(1)
            .withAdditionalBundle(extra)
            .setKeyboardView(false)
            .startActivity()
    }

    private fun setupContentView() = scope.launch {
        // Any exception thrown while building or loading is only printed, leaving contentLoaded
        // false and the view unloaded.
        try {
            // The second argument is true unless the current display orientation is landscape.
            val bannerConfig = BannerInjector.BannerConfig(
                headCreationCallback,
                Settings.getInstance().current.mDisplayOrientation != Configuration.ORIENTATION_LANDSCAPE,
                { deepLinkHandler(it) }
            )
            val bannerInjector = BannerInjector(lifecycleScope, bannerConfig)

            // Falls back to default sticker sub-types when no settings are stored
            val cresSettings = ContentConfigStore.stickerSettings.getOnce() ?: CreUiSettings(
                otfModeSettings = CreUiSettings.CreOtfModeSettings(
                    contentTypes = setOf("popTextStyle","emojiSticker","animatedSticker","sticker")
                ),
                categoryModeSettings = CreUiSettings.CreCategoryModeSettings(
                    contentTypes = setOf("sticker","animatedSticker")
                )
            )
            val otfWhitelistedSubtypesSp =
                "otfSearch-stickers"
            // Combines the stored or default settings with the whitelisted subtype key and a
            // seeded sticker-category raw resource into the UI settings the use-case factory is
            // built from.
            val mappedUiSettings = CreUiSettingsMapper.toUiSettings(
                cresSettings,
                otfWhitelistedSubtypesSp,
                R.raw.seeded_stickers_category_in
            )
            val useCaseFactory =
                ContentUseCaseFactory(mappedUiSettings)
            binding.contentView.canDestroy = false
            val config: ContentRecommendationView.Config =
                ContentRecommendationView.Config(useCaseFactory).apply {
                    itemInjector = bannerInjector
                    screenName = AnalyticsKeys.STICKER_SCREEN_APP
                    // Picks a basic font from the current text holder's text and the font id
                    // selected for the keyboard.
                    otf = FontsMapper.getInstance().getBasicFont(
                            AcidTextHolder.getInstance().text,
                            FontPrefs.getInstance().getKeyboardSelectedFontId()
                        )
                    isKeyboardView = false
                    // Color.parseColor throws IllegalArgumentException on a malformed theme colour
                    // string, which lands in the catch below and stops setup before load.
                    searchBackgroundColor = Color.parseColor(theme.keyboardBackgroundColor)
                    searchTextColor = Color.parseColor(theme.keyTextColor)
                    searchBoxBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                    searchItemBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                }

            // Both head-panel callbacks route into this activity: opening the chooser shows the
            // selection dialog, and starting creation launches the head creator.
            binding.headIcon.setOnHeadPanelOpenListener(object :
                HeadFloatingIcon.HeadFloatingIconListener {
                override fun onOpenChooseHeadPanel() {
                    showHeadSelectionDialog()
                }

                override fun onLaunchHeadCreationFlow() {
                    startHeadCreation()
                }
            })

            binding.contentView.load(config)
            // Runs each time the content view supplies a search bar: the bar is added at the
            // bottom of the container, full width, the container becomes visible and a tap on it
            // closes the bar.
            binding.contentView.searchViewAddListener = { contentSearchBarView ->
                binding.searchBarContainer.apply {
                    this.addView(contentSearchBarView)
                    this.visibility = View.VISIBLE
                    this.setOnClickListener {
                        hideSearchBar()
                    }
                    val params =
                        contentSearchBarView.layoutParams as FrameLayout.LayoutParams
                    params.apply {
                        gravity = Gravity.BOTTOM
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                    }
                    contentSearchBarView.layoutParams = params
                    contentSearchBarView.getEditText().requestFocus()
                    // Whitespace-only text such as "  " trims to length 0, so no search runs, but
                    // the bar is closed either way.
                    contentSearchBarView.onItemCommitListener = { text ->
                        if (text.trim().length > 0) {
                            binding.contentView.performSearch(text)
                        }
                        hideSearchBar()
                    }
                    contentSearchBarView.onBackClickListener = { hideSearchBar() }
                    // Toggles the soft keyboard so the focused search field can receive typing.
                    AppHelper.toggleKeyboard(this@ContentRecommendationViewActivity)
                }
            }
            contentLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showHeadSelectionDialog() {
        DialogUtil.showHeadSelectionDialog(
            this,
            AnalyticsKeys.STICKER_SCREEN_APP,
            -1,
            object : ChooseHeadView.ChooseHeadViewListener {
                override fun closeChooseHeadUi() {
                    // Restores the head icon when the chooser closes.
                    binding.headIcon.visibility = View.VISIBLE
                }

                override fun openCameraView() {
                    startHeadCreation()
                }
            }
        )
    }

    private fun setupBackButton() {
        backButton = binding.btnBack
        backButton.setOnClickListener { finish() }
    }

    /**
     * Returns true only when a search bar is mounted; then it clears the container, hides it and
     * hides the soft keyboard. With an empty container it does nothing and returns false.
     */
    fun hideSearchBar(): Boolean {
        if (binding.searchBarContainer.childCount > 0) {
            binding.searchBarContainer.removeAllViews()
            binding.searchBarContainer.visibility = View.GONE
            AppHelper.hideKeyboard(this, binding.root)
            return true
        }
        return false
    }

    override fun onBackPressed() {
        // The first back press only closes an open search bar; the activity finishes on a press
        // with no bar showing.
        if (!hideSearchBar()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentRecommendationViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackButton()
        try {
            setupContentView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The content view is destroyed before the scope is cancelled, and cancelling stops any
        // still-running setup or deep-link coroutine.
        binding.contentView.destroy()
        contentLoaded = false
        scope.cancel()
        try {
            hideSearchBar()
            ContentCoreSDK.cleanCache()
            intent?.let {
                // Missing extras default to -1, so only an intent that explicitly carries source 0
                // triggers the broadcast.
                val source = it.getIntExtra("source", -1)
                val fieldId = it.getIntExtra("field_id", -1)
                if (source == 0) {
                    broadcastIntent.action = BobbleConstants.OPEN_KEYBOARD_ACTION
                    broadcastIntent.putExtra("field_id", fieldId)
                    // Restricting the broadcast to this app's own package keeps other apps from
                    // receiving the open-keyboard action.
                    broadcastIntent.setPackage(BobbleApp.getInstance().applicationContext.packageName)
                    sendBroadcast(broadcastIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
