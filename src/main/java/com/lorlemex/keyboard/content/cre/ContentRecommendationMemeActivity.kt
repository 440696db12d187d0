/*
 * Shows a meme browser launched from the keyboard. onCreate inflates the binding, reads an
 * optional landing category from the intent, wires the back button and calls loadContent.
 * loadContent builds a ContentRecommendationView config from the current keyboard theme, selected
 * font, supported MIME types and meme module settings, and attaches a banner injector whose
 * callbacks open head creation or launch deep links on a private main-thread scope. A search bar
 * offered by the content view is placed in searchContainer until closeSearchBar removes it, and
 * onDestroy releases the content view and cancels that scope.
 */
package com.lorlemex.keyboard.content.cre

import ai.mint.keyboard.R
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.verticalscroll.BannerInjector
import app.viewbinding.ContentRecommendationMemeBinding
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.eventutils.ContentEventLogger2
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.AppHelper
import com.quadarix.bobbblesdk.bobble_meme.model.BobbleMemeUISettings
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import memes.category.MemeUseCaseFactory

class ContentRecommendationMemeActivity : AppCompatActivity() {

    /**
     * Null when getModule returns no meme module, in which case the layout falls back to GRID and
     * the column count to 2.
     */
    private val memeSettings: BobbleMemeModule.BobbleMemeSettings? = BobbleCoreSDK.getModule(BobbleMemeModule::class.java)?.bobbleMemeSettings
    private lateinit var binding : ContentRecommendationMemeBinding
    /**
     * Read once when the activity is constructed, so the search colours follow the theme active at
     * that moment.
     */
    private val theme: Theme = CurrentKeyboardTheme.getInstance().theme

    /**
     * The string argument is ignored, so every call opens head creation the same way.
     */
    private val headCreationCallback: (String) -> Unit = { _ ->
        openHeadCreation(-1)
    }

    private var landingBundle : Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentRecommendationMemeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null when the intent has no such extra, which leaves the config's deepLink null.
        landingBundle = intent.getBundleExtra("landing_category_meme_deeplink")

        bindBackButton()
        loadContent()
    }

    /**
     * SupervisorJob keeps one failed deep-link launch from cancelling the scope for later ones,
     * and Main.immediate skips redispatch when already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Deep links are handled with the application context rather than this activity, and the
     * launched Job is returned to the caller.
     */
    private val deeplinkHandler: (String) -> Job = { url ->
        scope.launch {
            DeepLinkHandler2.handleDeepLinkUrl(
                BobbleApp.getInstance().context,
                url,
                DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                "",
                BobbleKeyboard.packageName ?: "unknown",
                "",
                AcidTextHolder.getInstance().text
            )
        }
    }

    private fun openHeadCreation(themeId: Int) {
        try {
            val bundle = Bundle().apply { putBoolean("from_head_creation", true) }
            BobbleHeadSDK.getHeadCreator().newBuilder(this)
                .setKeyboardDeepLink(1)
                .withAdditionalBundle(bundle)
                .setKeyboardView(false)
                .startActivity()
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Any exception while building or loading the config is printed and swallowed, which leaves
     * the screen without content.
     */
    private fun loadContent() = lifecycleScope.launch {
        try {
            val banner = BannerInjector(
                lifecycleScope,
                BannerInjector.BannerConfig(
                    headCreationCallback,
                    !this@ContentRecommendationMemeActivity.isLandscape(),
                    { deeplinkHandler(it) }
                )
            )

            val coreConfig = MemeUseCaseFactory(
                BobbleMemeUISettings(
                    R.raw.seeded_bobble_meme_category,
                    R.raw.seeded_bobble_meme_search_trends
                )
            )

            // A bundle whose category_id is "abc" yields DeepLink(CoreCategoryIdString("abc")),
            // and a missing bundle or key yields null.
            val deepLink = landingBundle?.getString("category_id")
                ?.let { ContentRecommendationView.DeepLink(CoreCategoryIdString(it)) }
            binding.contentView.canDestroy = false

            val config = ContentRecommendationView.Config(coreConfig).apply {
                containerApp = BobbleKeyboard.packageName
                otf = FontsMapper.getInstance().getBasicFont(
                    AcidTextHolder.getInstance().text,
                    FontPrefs.getInstance().keyboardSelectedFontId
                )
                itemInjector = banner
                isKeyboardView = true
                enableBannerPlaceholder = false
                screenName = "kb_meme_screen"
                // Falls back to an empty list when the switcher reports no MIME types.
                supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: emptyList()
                // Color.parseColor throws on a malformed theme colour string, which ends in the
                // catch below before load runs.
                searchBackgroundColor = Color.parseColor(theme.keyboardBackgroundColor)
                searchTextColor = Color.parseColor(theme.keyTextColor)
                searchBoxBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                searchItemBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                layoutManagerType = memeSettings?.layout ?: LayoutManagerType.GRID
                // Only 1 to 3 are accepted: a setting of 3 stays 3, while 0, 4 or null become 2.
                columnCount = memeSettings?.columnCount.takeIf { it in 1..3 }?: 2
                this.deepLink = deepLink
            }
           binding.contentView.load(config)

            // When the content view supplies a search bar, it is shown in searchContainer, and a
            // tap on the container outside the bar closes it.
            binding.contentView.searchViewAddListener = { view: ContentSearchBarView ->
                with(binding.searchContainer) {
                    addView(view)
                    visibility = View.VISIBLE
                    setOnClickListener { closeSearchBar() }
                }

                (view.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.BOTTOM
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }.also { view.layoutParams = it }

                view.getEditText().requestFocus()
                view.onItemCommitListener = { term ->
                    if (term.trim().isNotEmpty()) binding.contentView.performSearch(term)
                    closeSearchBar()
                }
                view.onBackClickListener = {
                    closeSearchBar()
                }
                AppHelper.toggleKeyboard(this@ContentRecommendationMemeActivity)
            }

            ContentEventLogger2.logMemeIconLanded("meme_chat")
        } catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    private fun bindBackButton() {
        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * Returns true only when a search bar was present and removed, so a caller can tell whether
     * anything was closed.
     */
    fun closeSearchBar(): Boolean{
        if(binding.searchContainer.childCount > 0){
            binding.searchContainer.removeAllViews()
            binding.searchContainer.visibility = View.GONE
            AppHelper.hideKeyboard(this, binding.root)
            return true
        }else return false
    }

    override fun onDestroy() {
        // The content view is destroyed first, and the deep-link scope is cancelled before the
        // superclass teardown.
        binding.contentView.destroy()
        scope.cancel()
        super.onDestroy()
    }

}
