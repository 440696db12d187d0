/*
 * A themed ConstraintLayout that shows content in a RecyclerView under a row of category tabs,
 * with an optional search box and head chooser panel. Construction reads the styled XML attributes
 * into a DisplayConfig, styles the top bar, and builds the tab listener, the adapter callback and
 * an AsyncListDiffer that mirrors the category list into TabLayout tabs. load(config) must run
 * before setupRecyclerView, because the adapter, the lazy diffUtil and uiProperty all read config.
 * CallbackSync instances hold back work until the tabs or the item list have been populated for
 * the first time. Detaching from the window calls destroy unless canDestroy is false, and destroy
 * disposes the rendering context only when this view created it.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.whenCreated
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.DependencyResolver
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.OnDestroyListener
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.utils.getParentActivity
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.lifecycleOwner
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.viewModels
import com.quadarix.bobblesdk.cre_ui.CreStyleable
import com.quadarix.bobblesdk.cre_ui.CreUiColors
import com.quadarix.bobblesdk.cre_ui.CreUiDimens
import com.quadarix.bobblesdk.cre_ui.CreUiResources
import com.quadarix.bobblesdk.cre_ui.UiIconResourceIds
import com.quadarix.bobblesdk.cre_ui.databinding.ContentRecommendationBinding
import com.quadarix.bobblesdk.cre_ui.databinding.LayoutUpdater
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory
import com.quadarix.bobblesdk.cre_ui.presentation.model.GridLayoutConfig
import com.quadarix.bobblesdk.cre_ui.presentation.model.Response
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.ContentRecommendationAdapter
import com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil.CategoryDiffCallback
import com.quadarix.bobblesdk.cre_ui.presentation.ui.dialog.ContentShareDialog
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryFlow
import com.quadarix.bobblesdk.cre_ui.utils.GridLayoutCalculator
import com.quadarix.bobblesdk.cre_ui.utils.SlideToCollapseCoordinator
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback
import com.quadarix.bobblesdk.vertical_scrolling.tabsync.TabSyncMediator
import kotlinx.coroutines.launch

class ContentRecommendationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), OnDestroyListener {
    /**
     * Backing field for renderingContext. It stays null until the getter creates a context or the
     * setter assigns one.
     */
    private var _renderingContext: ContentRenderingContext? = null
    internal var adapter: ContentRecommendationAdapter? = null
    internal lateinit var config: Config
    var contentShareListener: CreContentShareListener? = null
    var headCreateListener: (() -> Unit)? = null
    /**
     * Read by both custom layout managers in canScrollVertically. It is true while the loading
     * skeleton is shown.
     */
    private var isRecyclerViewScrollDisabled: Boolean = false
    /**
     * True only when the renderingContext getter created the context itself. destroy disposes the
     * context only in that case.
     */
    internal var isRenderingContextOwned = false
    /**
     * Set by the tab-sync mediator's click listener and cleared by the next onTabChanged, which
     * then reports the TAP flow.
     */
    private var isTabClicked = false
    /**
     * Holds a single listener. addOnDestroyListener replaces any earlier one.
     */
    private var onDestroyListener: (() -> Unit)? = null
    internal var searchBarView: ContentSearchBarView? = null
    var searchViewAddListener: ((ContentSearchBarView) -> Unit)? = null
    internal lateinit var uiProperty: GridLayoutConfig
    /**
     * Cleared by the first selection that reaches onTabChanged, which is reported as the DEFAULT
     * flow.
     */
    private var isFirstTime = true

    internal val viewModel: ContentRecommendationViewModel by viewModels()
    private val lifecycleOwner: LifecycleOwner by lifecycleOwner()
    /**
     * The layout is inflated with this view as the parent, so its child views exist as soon as the
     * object is built. Property initializers run in declaration order, so binding must stay above
     * the fields that take its views.
     */
    internal val binding: ContentRecommendationBinding =
        ContentRecommendationBinding.inflate(LayoutInflater.from(context), this)
    /**
     * When false, onDetachedFromWindow skips destroy, and the owner must call destroy itself.
     */
    var canDestroy = true
    /**
     * Starts with ThemeParams defaults. processHeadPanelTheme overwrites these only when the
     * enableHeadChooserView attribute is true, and the values are passed to every ChooseHeadView
     * created in addHeadChoosePanel.
     */
    private val headPanelThemeParams = ChooseHeadView.ThemeParams()
    private val slideToCollapseCoordinator =
        SlideToCollapseCoordinator(binding.tabLayout, binding.searchBox)
    /**
     * Starts with an empty list. Its tab-click listener is set in setupTabSyncMediator.
     */
    internal val tabLayoutMediator = TabSyncMediator(
        binding.recyclerView,
        binding.tabLayout,
        emptyList()
    )

    /**
     * General gate for tab and list readiness. updateCategories marks its tab view as populated,
     * and several methods queue focus and scroll work on it.
     */
    internal val callbackSync = CallbackSync()
    /**
     * A separate gate that is reset whenever an OTF tab's cross button is tapped, so its queued
     * work can be dropped without touching callbackSync.
     */
    internal val otfCloseCallbackSync = CallbackSync()
    internal val callbackSyncList: List<CallbackSync> = listOf(callbackSync, otfCloseCallbackSync)

    /**
     * Lazy because config is lateinit. The first access must come after load, which holds as long
     * as setupRecyclerView is the first caller.
     */
    private val diffUtil: VerticalScrollingItemCallback by lazy {
        val useCaseFactory = config.useCaseFactory
        val comparisonUseCase = useCaseFactory.comparisonUseCase
        VerticalScrollingItemCallback(
            itemComparison = comparisonUseCase.itemComparison,
            categoryComparison = comparisonUseCase.headerComparison,
            placeholderComparison = config.itemInjector?.comparison,
            entryComparison = comparisonUseCase.errorComparison
        )
    }

    /**
     * Assigned in init, so it is always set once construction ends. applyThemeParams may later
     * replace placeholderColor.
     */
    internal lateinit var displayConfig: DisplayConfig
    private var topBarRoundCurved: Boolean = false
    private lateinit var tabLayoutListener: DetachableTabLayoutListener
    private lateinit var adapterInteractionCallback: ContentRecommendationAdapter.InteractionCallback
    private lateinit var categoryListUpdateCallback: ListUpdateCallback
    private lateinit var asyncListDiffer: AsyncListDiffer<CreCategory>

    /**
     * Every colour, dimension and resource attribute is read first, each with a resource or
     * sentinel fallback. The view styling is applied next, and the listener objects are built
     * last.
     */
    init {
        val defaultSearchHintTextColor = ContextCompat.getColor(context, CreUiColors.searchHintText)
        val defaultSearchTextColor = ContextCompat.getColor(context, CreUiColors.searchText)
        // The TypedArray must be recycled after use. That happens once the last attribute is read,
        // so any new attribute read must be placed before the recycle call.
        val typedArray = context.obtainStyledAttributes(attrs, CreStyleable.ContentRecommendationView)
        val defaultPlaceholderColor = ContextCompat.getColor(context, CreUiColors.placeholder)
        val placeholderColor = typedArray
            .getColor(
                CreStyleable.placeholderColor,
                defaultPlaceholderColor
            )
        // The top bar skeleton falls back to the same default colour as the content placeholders,
        // but it can be set on its own.
        val topBarPlaceholderColor = typedArray
            .getColor(
                CreStyleable.topBarPlaceholderColor,
                defaultPlaceholderColor
            )
        binding.categorySkeletonView.setPlaceholderColor(topBarPlaceholderColor)
        val defaultPrimaryColor = ContextCompat.getColor(context, CreUiColors.primary)
        val primaryColor = typedArray
            .getColor(
                CreStyleable.primaryColor,
                defaultPrimaryColor
            )
        val enableHeadChooserView = typedArray.getBoolean(
            CreStyleable.enableHeadChooserView,
            false
        )
        // Head panel colours are only read when the chooser is enabled. Otherwise
        // headPanelThemeParams keeps its defaults.
        if (enableHeadChooserView) {
            processHeadPanelTheme(typedArray)
        }
        val defaultTopBarBackgroundColor = ContextCompat.getColor(context, CreUiColors.topBarBackground)
        val topBarBackgroundColor = typedArray
            .getColor(
                CreStyleable.topBarBackgroundColor,
                defaultTopBarBackgroundColor
            )

        val defaultSearchBoxBackgroundColor = ContextCompat.getColor(context, CreUiColors.searchBoxBackground)
        val searchBoxBackgroundColor = typedArray
            .getColor(
                CreStyleable.searchBoxBackgroundColor,
                defaultSearchBoxBackgroundColor
            )
        // Hint and text colour are both read from the same attribute, only their defaults differ
        val searchHintTextColor = typedArray
            .getColor(
                CreStyleable.searchTextColor,
                defaultSearchHintTextColor
            )
        val searchTextColor = typedArray
            .getColor(
                CreStyleable.searchTextColor,
                defaultSearchTextColor
            )

        (binding.searchBox.background as? GradientDrawable)?.run {
            setColor(searchBoxBackgroundColor)
        }
        binding.searchBox.setHintTextColor(searchHintTextColor)
        binding.searchBox.setTextColor(searchTextColor)
        // The search box's compound drawables are tinted with the hint colour, not the text
        // colour.
        TextViewCompat.setCompoundDrawableTintList(
            binding.searchBox,
            ColorStateList.valueOf(searchHintTextColor)
        )
        val defaultTabTitleSelectedColor = ContextCompat.getColor(context, CreUiColors.tabTitleSelected)
        val tabTitleSelectedColor = typedArray
            .getColor(
                CreStyleable.tabTitleSelectedColor,
                defaultTabTitleSelectedColor
            )
        val defaultTabTitleUnselectedColor = ContextCompat.getColor(context, CreUiColors.tabTitleUnselected)
        val tabTitleUnselectedColor = typedArray
            .getColor(
                CreStyleable.tabTitleUnselectedColor,
                defaultTabTitleUnselectedColor
            )
        val defaultErrorTextColor = ContextCompat.getColor(context, CreUiColors.errorText)
        val errorTextColor = typedArray
            .getColor(
                CreStyleable.errorTextColor,
                defaultErrorTextColor
            )
        // A default of 0 is the resource-id value for "no resource". The same holds for the other
        // resource attributes read with 0.
        val errorResource = typedArray
            .getResourceId(
                CreStyleable.errorResource,
                0
            )
        val noRecentPlaceholder = typedArray
            .getResourceId(
                CreStyleable.noRecentPlaceholder,
                0
            )
        val noStickersFoundResource = typedArray
            .getResourceId(
                CreStyleable.noStickersFoundResource,
                0
            )
        // Defaults to 3 columns. In load, a non-null Config.columnCount takes precedence over this
        // value.
        val columnCount = typedArray
            .getInt(
                CreStyleable.columnCount,
                3
            )

        val defaultViewMoreButtonColor = ContextCompat.getColor(context, CreUiColors.viewMoreButton)
        val viewMoreButtonColor = typedArray
            .getColor(
                CreStyleable.viewMoreButtonColor,
                defaultViewMoreButtonColor
            )
        // The stroke falls back to the primary colour, so with no attribute set it matches the tab
        // indicator.
        val viewMoreStrokeColor = typedArray
            .getColor(
                CreStyleable.viewMoreStrokeColor,
                primaryColor
            )
        val defaultHeaderColor = ContextCompat.getColor(context, CreUiColors.header)
        val headerColor = typedArray
            .getColor(
                CreStyleable.headerColor,
                defaultHeaderColor
            )
        val defaultDividerColor = ContextCompat.getColor(context, CreUiColors.divider)
        val dividerColor = typedArray
            .getColor(
                CreStyleable.dividerColor,
                defaultDividerColor
            )
        // In landscape the attribute is not read at all, and the width is always the -1 sentinel.
        val viewMoreButtonWidth = if (!context.isLandscape()) {
            typedArray
                .getDimension(
                    CreStyleable.viewMoreButtonWidth,
                    -1f
                )
        } else {
            -1f
        }
        val errorText = typedArray
            .getResourceId(
                CreStyleable.errorText,
                CreUiResources.errorText
            )
        // -1 means "not set". createTab resizes an OTF tab only when the height differs from -1.
        val otfBackgroundHeight = typedArray
            .getDimension(
                CreStyleable.otfBackgroundHeight,
                -1f
            )
        val otfBackgroundResource = typedArray
            .getResourceId(
                CreStyleable.otfBackgroundResource,
                0
            )
        // Read as a raw int and assigned unchanged to the cross button's layoutParams.width in
        // createTab.
        val otfCrossButtonWidth = typedArray
            .getInt(
                CreStyleable.otfCrossButtonWidth,
                0
            )
        val otfIconVisibility = typedArray
            .getBoolean(
                CreStyleable.otfIconVisibility,
                true
            )
        // 0 means "keep the tab's colour state list". Because a fully transparent colour is also
        // 0, an attribute with that value has no effect.
        val otfTextColor = typedArray
            .getColor(
                CreStyleable.otfTextColor,
                0
            )
        val otfCrossButtonResource = typedArray
            .getResourceId(
                CreStyleable.otfCrossButtonResource,
                0
            )
        val hideRecentTitle = typedArray
            .getBoolean(
                CreStyleable.hideRecentTitle,
                false
            )
        val enableSearch = typedArray
            .getBoolean(
                CreStyleable.enableSearch,
                false
            )

        val enableSearchTrend = typedArray
            .getBoolean(
                CreStyleable.enableSearchTrend,
                true
            )
        val crvNoRecentText = typedArray
            .getResourceId(
                CreStyleable.noRecentText,
                CreUiResources.noRecentText
            )
        val crvNoContentFoundText = typedArray
            .getResourceId(
                CreStyleable.noContentFoundText,
                CreUiResources.noContentFoundText
            )

        // The dimension is truncated to whole pixels, so 12.75px becomes 12.
        val tabTitleMarginStart = typedArray
            .getDimension(
                CreStyleable.tabTitleMarginStart,
                context.resources.getDimension(
                    CreUiDimens.tabTitleMarginStart
                )
            )
            .toInt()

        val tabTittleMarginGoneEnd = typedArray
            .getDimension(
                CreStyleable.tabTitleMarginGoneEnd,
                context.resources.getDimension(
                    CreUiDimens.tabTitleMarginGoneEnd
                )
            )
            .toInt()

        // The arguments are positional and many share the Int type. Their order must match the
        // DisplayConfig parameter list exactly, because a swapped pair would still compile.
        displayConfig =
            DisplayConfig(
                primaryColor,
                tabTitleSelectedColor,
                tabTitleUnselectedColor,
                tabTitleMarginStart,
                tabTittleMarginGoneEnd,
                dividerColor,
                headerColor,
                errorTextColor,
                placeholderColor,
                viewMoreButtonColor,
                viewMoreStrokeColor,
                errorResource,
                noRecentPlaceholder,
                noStickersFoundResource,
                columnCount,
                viewMoreButtonWidth,
                errorText,
                otfBackgroundHeight,
                otfBackgroundResource,
                otfCrossButtonWidth,
                otfIconVisibility,
                otfTextColor,
                otfCrossButtonResource,
                enableHeadChooserView,
                topBarBackgroundColor,
                hideRecentTitle,
                enableSearch,
                enableSearchTrend,
                crvNoContentFoundText,
                crvNoRecentText
            )
        // With no attribute the background is 0, which is fully transparent.
        this.setBackgroundColor(
            typedArray
                .getColor(
                    CreStyleable.backgroundColor,
                    0
                )
        )
        // The rounded top bar is the default. applyThemeParams repeats this choice when it
        // recolours the bar, because the background type depends on it.
        topBarRoundCurved = typedArray.getBoolean(
            CreStyleable.topBarRoundCurved,
            true
        )
        val defaultElevation = context.resources.getDimension(CreUiDimens.topBarElevation)
        val elevation = typedArray.getDimension(CreStyleable.topBarElevation, defaultElevation)
        val tabLayoutHeight = typedArray.getDimension(
            CreStyleable.tabLayoutHeight,
            -1f
        )
        // This is the last use of typedArray. No attribute can be read after this point.
        typedArray.recycle()
        // -1 means the attribute was absent, and the height set in the layout is kept.
        if (tabLayoutHeight != -1f) {
            binding.tabLayout.layoutParams.height = tabLayoutHeight.toInt()
        }
        binding.tabLayout.setSelectedTabIndicatorColor(displayConfig.primaryColor)
        // The rounded style hides the divider and tints a rounded drawable. The flat style uses a
        // plain colour and shows the divider in dividerColor.
        if (topBarRoundCurved) {
            binding.divider.visibility = View.GONE

            binding.topBar.setBackgroundResource(UiIconResourceIds.topBarRoundedBackground)

            DrawableCompat.setTint(
                binding.topBar.background,
                topBarBackgroundColor
            )
        } else {
            binding.topBar.setBackgroundColor(topBarBackgroundColor)
            binding.divider.setBackgroundColor(displayConfig.dividerColor)
        }

        addElevationToTopBarElements(elevation)

        // Every selection that gets through is labelled with how it happened. For example, the
        // first selection is DEFAULT, a tap on a tab (seen through the mediator's click listener)
        // is TAP, and a tab that moves because the list scrolled is SCROLL.
        tabLayoutListener = object : DetachableTabLayoutListener() {
            override fun onTabChanged(tab: TabLayout.Tab) {
                val flow = when {
                    isFirstTime -> {
                        isFirstTime = false
                        CategoryFlow.DEFAULT
                    }
                    isTabClicked -> {
                        isTabClicked = false
                        CategoryFlow.TAP
                    }
                    else -> {
                        CategoryFlow.SCROLL
                    }
                }
                viewModel.updateCurrentCategory(tab.position, flow)
            }
        }

        adapterInteractionCallback = object : ContentRecommendationAdapter.InteractionCallback {
            override fun onContentClickListener(
                content: BobbleContent,
                metadata: ContentMetadata?,
                view: View,
                isLongPress: Boolean
            ) {
                // Haptic feedback is given only when the view runs inside a keyboard.
                if (config.isKeyboardView) {
                    BobbleCoreSDK.appController.performVibration(view)
                }
                // The last argument tells the view model whether an external share listener is
                // absent.
                viewModel.onContentClick(
                    content,
                    metadata,
                    isLongPress,
                    contentShareListener == null
                )
            }

            override fun onViewMoreClicked(viewMoreItem: VsListItem.ViewMoreItem) {
                viewModel.onViewMoreClicked(viewMoreItem)
            }
            override fun onViewMoreViewed(viewMoreItem: VsListItem.ViewMoreItem) {
                viewModel.onViewMoreViewed(viewMoreItem)
            }
        }

        // Receives the diff results from asyncListDiffer and applies the same operations to the
        // TabLayout, so that tab indices stay equal to indices in currentList.
        categoryListUpdateCallback = object : ListUpdateCallback {
            private fun updateRecyclerViewWrtTabPosition() {
                // The current index is clamped to the new list's last index. For example, index 5
                // becomes 2 when the list shrinks to 3 categories.
                val index = viewModel.getCurrentCategoryIndex()
                    .coerceAtMost(asyncListDiffer.currentList.size - 1)

                // The scroll is deferred until the item list has been populated, so it targets
                // items that exist.
                callbackSync.doOnRecyclerViewLayout {
                    focusRecyclerViewToIndex(index)
                }
            }

            override fun onChanged(
                position: Int,
                count: Int,
                payload: Any?
            ) {
                // Only tabs for QueryCategory are retitled in place, using the same
                // capitalise-and-ellipsize rule as createTab. Changes to other categories leave
                // their tabs as they are.
                val category = asyncListDiffer.currentList[position]
                if (category is QueryCategory) {
                    binding.tabLayout.getTabAt(position)
                        ?.customView?.let(LayoutUpdater::bind)?.run {
                            title.text = category
                                .query
                                .replaceFirstChar { it.uppercaseChar() }
                                .ellipsize(15)
                        }
                }
            }

            override fun onInserted(
                position: Int,
                count: Int
            ) {
                // Detaching keeps tab additions from reaching the view model. TabLayout selects
                // the first tab added to an empty layout, and that selection would otherwise be
                // reported.
                tabLayoutListener.detach()
                // AsyncListDiffer updates currentList before it dispatches these callbacks, so
                // currentList[index] is already the new category for each inserted slot.
                repeat(count) {
                    val index = position + it
                    binding.tabLayout.addTab(
                        createTab(
                            binding.tabLayout,
                            asyncListDiffer.currentList[index]
                        ),
                        index
                    )
                }
                updateRecyclerViewWrtTabPosition()
                tabLayoutListener.attach()
            }

            // A move is rebuilt as a one-tab removal followed by a one-tab insertion. The inserted
            // tab is created again from currentList at toPosition.
            override fun onMoved(
                fromPosition: Int,
                toPosition: Int
            ) {
                tabLayoutListener.detach()
                onRemoved(fromPosition, 1)
                onInserted(toPosition, 1)
                tabLayoutListener.attach()
            }

            override fun onRemoved(
                position: Int,
                count: Int
            ) {
                tabLayoutListener.detach()
                repeat(count) {
                    // Each removal shifts later tabs left, so the same position is removed count
                    // times. For example, position 2 with count 3 removes the original tabs 2, 3
                    // and 4.
                    binding.tabLayout.removeTabAt(position)
                }
                updateRecyclerViewWrtTabPosition()
                tabLayoutListener.attach()
            }
        }

        // CategoryDiffCallback decides which categories match. AsyncListDiffer computes the diff
        // off the main thread and delivers the update callbacks on the main thread.
        val differConfig = AsyncDifferConfig
            .Builder(CategoryDiffCallback())
            .build()

        asyncListDiffer = AsyncListDiffer(
            categoryListUpdateCallback,
            differConfig
        )
    }

    /**
     * Created on the first createTab call, after which later changes to the tab colours in
     * displayConfig do not reach it. The selected state is listed first so that it wins, and the
     * negative attribute matches any unselected state.
     */
    val colorStateList: ColorStateList by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                displayConfig.tabTitleSelectedColor,
                displayConfig.tabTitleUnselectedColor
            )
        )
    }

    /**
     * The first read with nothing assigned creates a context and marks it as owned, while
     * assigning one marks it as not owned. An external context therefore has to be set before
     * load, because load reads this property.
     */
    var renderingContext: ContentRenderingContext
        get() {
            if (_renderingContext == null) {
                isRenderingContextOwned = true
                _renderingContext = ContentCoreSDK.newContentRenderingInstance()
            }
            return _renderingContext!!
        }
        set(value) {
            isRenderingContextOwned = false
            _renderingContext = value
        }

    private fun addElevationToTopBarElements(topBarElevation: Float) {
        // In light mode the search box is raised 0.5dp above the other top bar elements. In dark
        // mode everything shares one elevation.
        binding.searchBox.elevation = (if (ContextUtils.isDarkMode(context)) topBarElevation else topBarElevation + 0.5f.dp)
        binding.topBar.elevation = topBarElevation
        binding.tabLayout.elevation = topBarElevation
        binding.headChooserDivider.elevation = topBarElevation
        binding.headChooserIcon.elevation = topBarElevation
        binding.headChooserIconCancel.elevation = topBarElevation
    }

    /**
     * The icons are swapped first. If the resolver returns no ChooseHeadView, the method returns
     * with the cancel icon showing and the frame unchanged.
     */
    private fun addHeadChoosePanel() {
        binding.headChooserIcon.visibility = INVISIBLE
        binding.headChooserIconCancel.visibility = VISIBLE
        val chooseHeadView = DependencyResolver.newChooseHeadView(context, headPanelThemeParams) ?: return
        chooseHeadView.setChooseHeadInterface(
            object : ChooseHeadView.ChooseHeadViewListener {
                override fun closeChooseHeadUi() {
                    removeHeadChoosePanel()
                }

                override fun openCameraView() {
                    removeHeadChoosePanel()
                    headCreateListener?.invoke()
                }
            }
        )
        // The frame is cleared so that only one panel is ever shown, and each new panel gets a
        // fresh view id.
        binding.headChooserFrame.removeAllViews()
        chooseHeadView.id = View.generateViewId()
        binding.headChooserFrame.visibility = VISIBLE
        binding.headChooserFrame.addView(chooseHeadView)
        // addView has already given the panel default layout params. They are widened here so the
        // panel fills the frame.
        val params = chooseHeadView.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        chooseHeadView.layoutParams = params
    }

    /**
     * Only non-null Config values are applied, and each one replaces what came from the XML
     * attributes. This must run after uiProperty is computed, because it writes into uiProperty.
     */
    private fun applyThemeParams(config: Config) {
        config.topBarBackgroundColor?.let { topBarBackgroundColor ->
            if (topBarRoundCurved) {
                DrawableCompat.setTint(
                    binding.topBar.background,
                    topBarBackgroundColor
                )
            } else {
                binding.topBar.setBackgroundColor(topBarBackgroundColor)
            }
        }
        // The colour is stored in displayConfig, which setupRecyclerView later hands to the
        // adapter.
        config.placeholderColor?.let { placeholderColor ->
            displayConfig.placeholderColor = placeholderColor
        }
        config.topBarPlaceholderColor?.let { topBarPlaceholderColor ->
            binding.categorySkeletonView.setPlaceholderColor(topBarPlaceholderColor)
        }
        // The banner placeholder is switched off in landscape, even when Config enables it.
        uiProperty.enableBannerPlaceholder = config.enableBannerPlaceholder && !context.isLandscape()
    }

    /**
     * Builds a tab whose custom view is styled for the category's type. Every tab shares the title
     * colours and margins, and each category type then sets its own icon, title and extras.
     */
    private fun createTab(
        tabLayout: TabLayout,
        category: CreCategory
    ): TabLayout.Tab {
        return tabLayout.newTab()
            .also { tab ->
                val layoutTabBinding = LayoutUpdater.inflate(layoutInflater, binding.tabLayout, false)
                tab.setCustomView(layoutTabBinding.root)
                with(layoutTabBinding) {
                    title.setTextColor(colorStateList)
                    title.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = displayConfig.tabTitleMarginStart
                        goneEndMargin = displayConfig.tabTittleMarginGoneEnd
                    }
                    when (category) {
                        is RemoteCategory -> {
                            // For a remote category, the icon and the title are each hidden when
                            // that value is null.
                            val iconUrl = category.icon
                            if (iconUrl != null) {
                                icon.renderUrl(iconUrl)
                                icon.visibility = View.VISIBLE
                            } else {
                                icon.visibility = View.GONE
                            }

                            val name = category.name
                            if (name != null) {
                                title.text = name
                                title.visibility = View.VISIBLE
                            } else {
                                title.visibility = View.GONE
                            }
                        }

                        is RecentCategory -> {
                            // The recent tab always shows the recent icon. Its title is either
                            // hidden or set to a fixed string.
                            if (displayConfig.hideRecentTitle) {
                                title.visibility = View.GONE
                            } else {
                                title.setText(CreUiResources.recentTabTitle)
                            }
                            icon.setImageResource(UiIconResourceIds.recentCategoryIcon)
                        }

                        is QueryCategory -> {
                            // For example, "funny cats and dogs" becomes "Funny cats and …": the
                            // first letter is capitalised and the text is cut to 15 characters
                            // plus an ellipsis.
                            title.text = category.query
                                .replaceFirstChar { it.uppercaseChar() }
                                .ellipsize(15)

                            if (displayConfig.otfBackgroundHeight != -1f) {
                                root.layoutParams.height = displayConfig.otfBackgroundHeight.toInt()
                            }

                            // With no configured resource, the tab background is removed entirely.
                            root.background = if (displayConfig.otfBackgroundResource != 0) {
                                ContextCompat.getDrawable(context, displayConfig.otfBackgroundResource)
                            } else {
                                null
                            }

                            if (displayConfig.otfTextColor != 0) {
                                title.setTextColor(displayConfig.otfTextColor)
                            }

                            if (displayConfig.otfCrossButtonResource != 0) {
                                cross.setImageResource(displayConfig.otfCrossButtonResource)
                            }

                            cross.layoutParams.width = displayConfig.otfCrossButtonWidth
                            icon.setImageResource(UiIconResourceIds.queryCategoryIcon)
                            icon.setVisibility(
                                if (displayConfig.otfIconVisibility) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                            )
                            cross.visibility = View.VISIBLE
                            // Tapping the cross drops any work queued on otfCloseCallbackSync
                            // before the view model collapses this category.
                            cross.setOnClickListener {
                                otfCloseCallbackSync.reset()
                                viewModel.collapseCategory(category)
                            }
                        }
                    }
                }
            }
    }

    // Cuts the text to maxLetters and appends an ellipsis character
    private fun String.ellipsize(maxLetters: Int): String {
        if (length <= maxLetters) {
            return this
        }
        // A 15-letter string is returned unchanged. A 16-letter string becomes its first 15
        // letters plus one ellipsis character.
        return substring(0, maxLetters) + "\u2026"
    }

    /**
     * Only linear-based managers are handled, and GridLayoutManager is one of them. A staggered
     * grid is left where it is. When no item is fully visible, both positions are -1, so any index
     * of 0 or more causes a scroll.
     */
    internal fun focusRecyclerViewToIndex(position: Int) {
        val layoutManager = binding.recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                binding
                    .recyclerView
                    .smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Shows the share dialog only when the context resolves to an activity. Otherwise nothing
     * happens.
     */
    internal fun openStickerPreviewDialogActivity(
        content: BobbleContent,
        source: ContentMetadata?
    ) {
        context
            .getParentActivity()
            ?.let { activity ->
                ContentShareDialog(
                    activity,
                    content,
                    source,
                    lifecycleOwner.lifecycleScope,
                    config
                )
            }
            ?.show()
    }

    /**
     * The callback runs once the diff has been committed and the tab updates have been dispatched.
     * updateCategories uses it to mark the tab view as populated.
     */
    private fun populateTabView(
        list: List<CreCategory>,
        callback: () -> Unit
    ) {
        tabLayoutListener.detach()
        asyncListDiffer.submitList(list) { callback() }
        tabLayoutListener.attach()
    }

    /**
     * Each colour uses the current ThemeParams value as its fallback, so attributes that are not
     * set keep their defaults. This must run while the TypedArray is still open.
     */
    private fun processHeadPanelTheme(typedArray: TypedArray) {
        headPanelThemeParams.primaryColor = typedArray.getColor(
            CreStyleable.headPanelPrimaryColor,
            headPanelThemeParams.primaryColor
        )
        headPanelThemeParams.backgroundColor = typedArray.getColor(
            CreStyleable.headPanelBackgroundColor,
            headPanelThemeParams.backgroundColor
        )
        headPanelThemeParams.topBarColor = typedArray.getColor(
            CreStyleable.headPanelTopBarColor,
            headPanelThemeParams.topBarColor
        )
        headPanelThemeParams.itemTextColor = typedArray.getColor(
            CreStyleable.headPanelItemTextColor,
            headPanelThemeParams.itemTextColor
        )
        headPanelThemeParams.titleTextColor = typedArray.getColor(
            CreStyleable.headPanelTitleTextColor,
            headPanelThemeParams.titleTextColor
        )
        headPanelThemeParams.itemBackgroundColor = typedArray.getColor(
            CreStyleable.headPanelItemBackgroundColor,
            headPanelThemeParams.itemBackgroundColor
        )
        headPanelThemeParams.borderColor = typedArray.getColor(
            CreStyleable.headPanelBorderColor,
            headPanelThemeParams.borderColor
        )
    }

    /**
     * Reverses addHeadChoosePanel: it empties and hides the frame, hides the cancel icon and shows
     * the chooser icon again.
     */
    private fun removeHeadChoosePanel() {
        binding.headChooserFrame.removeAllViews()
        binding.headChooserFrame.visibility = GONE
        binding.headChooserIconCancel.visibility = View.GONE
        binding.headChooserIcon.visibility = VISIBLE
    }

    /**
     * Reverses setRecyclerViewInDummyMode with a new DefaultItemAnimator and scrolling enabled
     * again.
     */
    internal fun restoreRecyclerView() {
        binding.recyclerView.setItemAnimator(DefaultItemAnimator())
        isRecyclerViewScrollDisabled = false
    }

    /**
     * The saved layout manager state is null when no layout manager has been set.
     */
    private fun saveRecyclerViewStateInViewModel() {
        viewModel.setRecyclerViewState(binding.recyclerView.layoutManager?.onSaveInstanceState())
    }

    /**
     * While loading, item animations are turned off and the layout managers refuse vertical
     * scrolling.
     */
    private fun setRecyclerViewInDummyMode() {
        binding.recyclerView.setItemAnimator(null)
        isRecyclerViewScrollDisabled = true
    }

    /**
     * The chooser icon and its divider are shown only when the attribute enables them and the
     * icon's dependent view is available. Click and panel listeners are wired only when that
     * dependent view is a HeadFloatingIcon.
     */
    internal fun setupHeadChooserPanel() {
        val enableHeadChooserView = displayConfig.enableHeadChooserView &&
            binding.headChooserIcon.isDependentViewAvailable()
        binding.headChooserIcon
            .visibility = if (enableHeadChooserView) {
            VISIBLE
        } else {
            GONE
        }

        binding.headChooserDivider
            .visibility = if (enableHeadChooserView) {
            VISIBLE
        } else {
            GONE
        }

        binding.headChooserIconCancel.visibility = GONE
        if (enableHeadChooserView) {
            binding.headChooserDivider.setBackgroundColor(displayConfig.dividerColor)
            binding.headChooserIcon.getDependentView(HeadFloatingIcon::class.java)
                ?.run {
                    setPrimaryColor(displayConfig.primaryColor)

                    binding.headChooserIconCancel.setOnClickListener {
                        removeHeadChoosePanel()
                    }

                    setOnHeadPanelOpenListener(object : HeadFloatingIcon.HeadFloatingIconListener {
                        override fun onLaunchHeadCreationFlow() {
                            removeHeadChoosePanel()
                            headCreateListener?.invoke()
                        }

                        override fun onOpenChooseHeadPanel() {
                            addHeadChoosePanel()
                        }
                    })
                }
        }
    }

    /**
     * SetupListenersTabSync is queued first and waits for the tabs to be populated.
     * repeatOnLifecycle then restarts observeState on each move to STARTED, cancels it on stop,
     * and suspends until the lifecycle is destroyed.
     */
    internal fun setupListeners() = lifecycleOwner.lifecycleScope.launch {
        callbackSync.doOnTabLayout(SetupListenersTabSync(this@ContentRecommendationView))
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.observeState(this@ContentRecommendationView)
        }
    }

    /**
     * Needs load to have run, because config, uiProperty and the lazy diffUtil are all read here.
     */
    internal fun setupRecyclerView() {
        binding.recyclerView
            .setHasFixedSize(true)

        val itemInjectorAdapter = config.itemInjector?.adapter
        val adapter = ContentRecommendationAdapter(
            renderingContext,
            displayConfig,
            uiProperty,
            itemInjectorAdapter,
            diffUtil,
            adapterInteractionCallback
        )

        // The pool for view type 1 holds up to spanCount views, and types 0, 4 and 2 keep one view
        // each. The view cache is also sized to spanCount.
        val poolRecycler = RecyclerView.RecycledViewPool()
        poolRecycler.setMaxRecycledViews(1, uiProperty.spanCount)
        poolRecycler.setMaxRecycledViews(0, 1)
        poolRecycler.setMaxRecycledViews(4, 1)
        poolRecycler.setMaxRecycledViews(2, 1)
        binding.recyclerView
            .setRecycledViewPool(poolRecycler)

        binding.recyclerView
            .setItemViewCacheSize(uiProperty.spanCount)

        binding.recyclerView
            .setAdapter(adapter)

        // Both managers block vertical scrolling while in dummy mode. The grid uses the adapter's
        // featuredSpanCount as its total and asks the adapter for each position's span, while the
        // staggered grid uses uiProperty.spanCount columns.
        val layoutManager = when (uiProperty.layoutManagerType) {
            LayoutManagerType.GRID -> {
                object : GridLayoutManager(context, adapter.featuredSpanCount) {
                    override fun canScrollVertically() =
                        isRecyclerViewScrollDisabled.not()
                }.apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int =
                            adapter.getSpanSize(position)
                    }
                }
            }
            LayoutManagerType.STAGGERED -> {
                object : StaggeredGridLayoutManager(
                    uiProperty.spanCount,
                    StaggeredGridLayoutManager.VERTICAL
                ) {
                    override fun canScrollVertically() =
                        isRecyclerViewScrollDisabled.not()
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        adapter.setListener(viewModel.pagination)
        // Stored so that updateAdapter and updateSearchAdapter can reach it. Both do nothing while
        // it is null.
        this.adapter = adapter
    }

    /**
     * Collapsing the top bar clears the search hint and text and remembers the text. Expanding
     * puts both back. The hint is captured once, when the listener object is created.
     */
    internal fun setupSearchBar() {
        slideToCollapseCoordinator
            .setCollapseListener(
                object : SlideToCollapseCoordinator.CollapseListener {
                    var lastObservedText: String? = null
                    val hint: CharSequence? = binding
                        .searchBox
                        .hint

                    override fun onCollapsed() {
                        binding.searchBox.hint = null
                        lastObservedText = binding.searchBox.text?.toString()
                        binding.searchBox.setText(null)
                    }

                    override fun onExpanded() {
                        binding.searchBox.setText(lastObservedText)
                        binding.searchBox.hint = hint
                    }
                }
            )

        binding.searchBox.setOnClickListener {
            viewModel.onInitiateSearch()
        }
    }

    /**
     * The listener starts detached, so no selection is forwarded until the first diff update
     * attaches it.
     */
    internal fun setupTabLayout() {
        binding.tabLayout.addOnTabSelectedListener(tabLayoutListener)
    }

    internal fun setupTabSyncMediator() {
        val viewModel = viewModel
        lifecycleOwner.lifecycleScope.launch {
            viewModel.observeTabSync(this@ContentRecommendationView)
        }
        // Marks the next selection that reaches onTabChanged as a tap.
        tabLayoutMediator.setOnTabClickedListener { _, _ ->
            isTabClicked = true
        }
    }

    /**
     * Hides the search box and shows the skeleton while the scroll and animations are frozen.
     */
    private fun showLoading() {
        binding.searchBox.visibility = View.GONE
        binding.categorySkeletonView.visibility = View.VISIBLE

        setRecyclerViewInDummyMode()
    }

    internal fun updateAdapter(metadata: ContentMetadata?) {
        adapter?.firstMetadata = metadata
    }

    /**
     * Search visibility and the slide-to-collapse coordinator both follow enableSearch. The
     * skeleton is hidden first, and a Loading response then shows it again.
     */
    internal fun updateCategories(response: Response<List<CreCategory>>) {
        binding.searchBox.visibility = if (displayConfig.enableSearch) {
            VISIBLE
        } else {
            GONE
        }

        if (displayConfig.enableSearch) {
            slideToCollapseCoordinator.attach()
        } else {
            slideToCollapseCoordinator.detach()
        }
        binding.categorySkeletonView.visibility = View.GONE
        when (response) {
            is Response.Data ->
                populateTabView(response.data) {
                    // Only the first population after a reset drains the queued tab work. Later
                    // populations just keep the ready flag set.
                    callbackSync
                        .onTabViewPopulated()
                }
            is Response.Loading ->
                showLoading()
        }
    }

    fun updateHeadContentMetaData(primaryHead: BobbleHead? = null, secondaryHead: BobbleHead? = null) {
        viewModel.updateHeadContentMetaData(primaryHead, secondaryHead)
    }

    internal fun updateSearchAdapter(metadata: ContentMetadata?) {
        adapter?.secondMetadata = metadata
    }

    /**
     * Only one listener is kept. A second call replaces the first.
     */
    override fun addOnDestroyListener(listener: () -> Unit) {
        onDestroyListener = listener
    }

    /**
     * The order is: notify the listener, dispose the rendering context only if this view created
     * it, then save the scroll state into the view model.
     */
    fun destroy() {
        onDestroyListener?.invoke()
        if (isRenderingContextOwned) {
            _renderingContext?.dispose()
        }
        saveRecyclerViewStateInViewModel()
    }

    /**
     * Each call replaces config and the layout properties. A null Config.columnCount falls back to
     * the attribute value, which defaults to 3. observeContent starts once the lifecycle is at
     * least CREATED.
     */
    fun load(config: Config) {
        this.config = config
        renderingContext.screenName = config.screenName
        renderingContext.packageName = config.containerApp
        renderingContext.isKeyboardView = config.isKeyboardView
        val columnCount = config.columnCount ?: displayConfig.columnCount
        uiProperty = GridLayoutCalculator.computeLayout(
            columnCount,
            context,
            config.enableBannerPlaceholder,
            config.layoutManagerType
        )
        applyThemeParams(config)
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.whenCreated {
                viewModel.observeContent(this@ContentRecommendationView, config)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // destroy runs before the superclass detaches, while the layout manager can still save its
        // state.
        if (canDestroy) {
            destroy()
        }
        super.onDetachedFromWindow()
    }

    fun performSearch(searchString: String) {
        viewModel.performSearch(searchString)
    }

    fun setOtfText(text: String?) {
        viewModel.updateOtf(text)
    }

    fun switchToHeadEnabledContent() {
        // Deferred until the item list has first been populated.
        callbackSync.doOnRecyclerViewLayout {
            viewModel.switchToHeadEnabledContent()
        }
    }

    /**
     * Queues callbacks until a readiness event. Tab work is drained by the first
     * onTabViewPopulated, and first-list work by the first onItemListPopulated. Work queued during
     * a recycler update is drained when isRecyclerViewUpdateInProgress goes back to false. reset
     * clears the queues, the once-flags and item-list readiness, but tab readiness stays set, so
     * doOnTabLayout keeps running callbacks immediately after a reset.
     */
    class CallbackSync {
        private var isTabViewReady = false
        private var isItemListReady = false

        private val tabViewPopulateQueue = mutableListOf<() -> Unit>()
        private val recyclerUpdatePendingQueue = mutableListOf<() -> Unit>()
        private val firstItemListPopulateQueue = mutableListOf<() -> Unit>()

        private var isTabViewPopulatedOnce = false
        private var isItemListPopulatedOnce = false

        /**
         * Setting false runs and clears all pending callbacks before the field changes, so while
         * they run the property still reads as its previous value. Setting true only records the
         * state.
         */
        var isRecyclerViewUpdateInProgress = false
            set(value) {
                if (value.not()) {
                    recyclerUpdatePendingQueue.forEach {
                        it.invoke()
                    }
                    recyclerUpdatePendingQueue.clear()
                }
                field = value
            }

        fun doOnRecyclerViewLayout(callback: () -> Unit) {
            if (isItemListReady) {
                callback()
            } else {
                firstItemListPopulateQueue.add(callback)
            }
        }

        fun doOnTabLayout(callback: () -> Unit) {
            if (isTabViewReady) {
                callback()
            } else {
                tabViewPopulateQueue.add(callback)
            }
        }

        fun doWhenRecyclerViewUpdated(callback: () -> Unit) {
            if (isRecyclerViewUpdateInProgress) {
                recyclerUpdatePendingQueue.add(callback)
            } else {
                callback()
            }
        }

        /**
         * Sets readiness on every call, but drains the first-list queue only once per reset.
         */
        fun onItemListPopulated() {
            isItemListReady = true
            if (isItemListPopulatedOnce.not()) {
                isItemListPopulatedOnce = true
                firstItemListPopulateQueue.forEach {
                    it.invoke()
                }
                firstItemListPopulateQueue.clear()
            }
        }

        /**
         * Sets readiness on every call, but drains the tab queue only once per reset.
         */
        fun onTabViewPopulated() {
            isTabViewReady = true
            if (isTabViewPopulatedOnce.not()) {
                isTabViewPopulatedOnce = true
                tabViewPopulateQueue.forEach {
                    it.invoke()
                }
                tabViewPopulateQueue.clear()
            }
        }

        fun reset() {
            isTabViewPopulatedOnce = false
            isItemListPopulatedOnce = false
            isItemListReady = false
            tabViewPopulateQueue.clear()
            firstItemListPopulateQueue.clear()
            recyclerUpdatePendingQueue.clear()
        }
    }

    /**
     * Only useCaseFactory is required. load reads columnCount, screenName, containerApp,
     * isKeyboardView, enableBannerPlaceholder and layoutManagerType, and containerApp defaults to
     * the host application's package name.
     */
    class Config(
        val useCaseFactory: UseCaseFactory
    ) {
        var columnCount: Int? = null
        var deepLink: DeepLink? = null
        var isKeyboardView: Boolean = false
        var itemInjector: ItemInjector? = null
        var placeholderColor: Int? = null
        var primaryHead: BobbleHead? = null
        var searchBackgroundColor: Int? = null
        var searchBoxBackgroundColor: Int? = null
        var searchHintText: Int? = null
        var searchItemBackgroundColor: Int? = null
        var searchTextColor: Int? = null
        var secondaryHead: BobbleHead? = null
        var topBarBackgroundColor: Int? = null
        var topBarPlaceholderColor: Int? = null
        var containerApp = BobbleCoreSDK.applicationContext.packageName
        var supportedMimeTypes = emptyList<String>()
        var otf = ""
        var screenName: String = "unknown"
        var enableBannerPlaceholder: Boolean = true
        var layoutManagerType: LayoutManagerType = LayoutManagerType.GRID
    }

    data class DeepLink(
        val contentCoreCategoryId: CoreCategoryId? = null
    )

    // Forwards tab selections only while attached, so programmatic tab changes can be ignored
    abstract class DetachableTabLayoutListener : TabLayout.OnTabSelectedListener {
        /**
         * Starts detached, so nothing is forwarded until attach is called.
         */
        private var isDetached = true

        /**
         * Only selections are forwarded. Unselecting or reselecting the current tab never reaches
         * onTabChanged.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (isDetached.not()) {
                onTabChanged(tab)
            }
        }

        abstract fun onTabChanged(tab: TabLayout.Tab)

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        fun attach() {
            isDetached = false
        }

        fun detach() {
            isDetached = true
        }
    }

    /**
     * Built once from the XML attributes. -1f marks a dimension that was not set, and 0 marks a
     * missing resource or OTF colour. The var fields can be changed later, as applyThemeParams
     * does with placeholderColor.
     */
    class DisplayConfig(
        val primaryColor: Int,
        var tabTitleSelectedColor: Int,
        var tabTitleUnselectedColor: Int,
        val tabTitleMarginStart: Int,
        val tabTittleMarginGoneEnd: Int,
        var dividerColor: Int,
        var headerColor: Int,
        var errorTextColor: Int,
        var placeholderColor: Int,
        var viewMoreButtonColor: Int,
        var viewMoreStrokeColor: Int,
        val errorResource: Int,
        val noRecentPlaceholder: Int,
        val noStickersFoundResource: Int,
        var columnCount: Int,
        val viewMoreButtonWidth: Float,
        val errorText: Int,
        val otfBackgroundHeight: Float,
        val otfBackgroundResource: Int,
        val otfCrossButtonWidth: Int,
        val otfIconVisibility: Boolean,
        val otfTextColor: Int,
        val otfCrossButtonResource: Int,
        val enableHeadChooserView: Boolean,
        val topBarBackgroundColor: Int,
        val hideRecentTitle: Boolean,
        val enableSearch: Boolean,
        val enableSearchTrend: Boolean,
        val crvNoContentFoundText: Int,
        val crvNoRecentText: Int
    )

    companion object {
        const val TAG = "CRView"
    }
}
