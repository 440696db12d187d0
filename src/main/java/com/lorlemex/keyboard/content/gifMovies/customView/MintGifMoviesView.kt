/*
 * A keyboard panel that shows GIF packs in a ViewPager with a tab strip and a collapsible search
 * bar, and shares a tapped GIF by downloading it and passing a content URI to a share listener.
 * Construction inflates the layout, binds and themes the child views, and then loads recent GIFs
 * from the Room database on an IO thread. Only when that load succeeds are the click handlers
 * wired and searchGifs run; searchGifs reads the pack list, rebuilds the adapter and attaches the
 * page listener. Search state is shared with CommonSearchDialog and with the app event bus, whose
 * "cleanTag", "removeSearchView" and "cleanText" messages come back through onSearchEvent. Pack
 * impression URLs are queued in impressionURLMap and sent when their pack page is selected, and
 * the Rx subscriptions held in the two composites are cleared on detach.
 */
package com.lorlemex.keyboard.content.gifMovies.customView

import ai.mint.keyboard.R
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.analytics.GifAnalytics2
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog
import com.lorlemex.keyboard.content.gifMovies.adapter.GifAdapterCallbacks
import com.lorlemex.keyboard.content.gifMovies.adapter.GifMoviesAdapter
import com.lorlemex.keyboard.content.gifMovies.data.models.BuggyLocalModel
import com.lorlemex.keyboard.content.gifSetting.adapter.GifPackSettingAdapter
import com.lorlemex.keyboard.content.gifSetting.customUI.CustomGifPackView
import com.lorlemex.keyboard.content.gifs.model.GifItem
import com.lorlemex.keyboard.content.gifs.model.api.GifTag
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip
import com.lorlemex.keyboard.custom.ThemedProgressBar
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.preferences.Preferences
import com.lorlemex.keyboard.preferences.ResourceManager
import com.lorlemex.keyboard.themes.ThemeManager
import com.lorlemex.keyboard.util.AppUtils
import com.lorlemex.keyboard.util.DeviceRestrictionChecker
import com.lorlemex.keyboard.util.FileUtils
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

class MintGifMoviesView : RelativeLayout, GifAdapterCallbacks.GifSelectionListener, TaggedItemView.TaggedTextListener, GifPackSettingAdapter.OnPackActionListener {

    /**
     * Set to true by expandSearch and to false by collapseSearch. collapseSearchBar leaves it
     * unchanged, so it tracks the compact search pill, not the results container.
     */
    private var searchVisible = false
    lateinit var animator: ValueAnimator
    private lateinit var gifStrip: PagerSlidingTabStrip
    private var gifViewListener: CustomGifPackView.GifShareListener? = null

    private lateinit var listener: MintGifMoviesViewListener

    private lateinit var searchView: RelativeLayout
    private lateinit var editTextView: TextView
    private lateinit var cleanText: FrameLayout
    private lateinit var cleanTextBtn: ImageView
    private lateinit var progressBar: ThemedProgressBar
    private lateinit var searchIcon: ImageView
    private lateinit var pagerBackgroundView: PagerBackgroundView
    private lateinit var backKey: ImageView
    private lateinit var searchText: TextView
    private lateinit var searchViewContainer: ConstraintLayout
    private lateinit var gifViewPager: ViewPager
    lateinit var adapter: GifMoviesAdapter
    /**
     * Assigned only in onRecentGifsLoaded. searchGifs reads it when it builds each adapter, and
     * the first search at startup is started from onRecentGifsLoaded after this field is set.
     */
    private lateinit var recentGifs: List<GifItem>
    /**
     * The latest pack list from the database. Each searchGifs result replaces it, even when that
     * result is null.
     */
    internal var mbuggymodel: List<BuggyLocalModel>? = null
    /**
     * Collects the disposables that arrive through onSubscribe: the recent-GIF load and the
     * impression requests sent with the recent flag. It is cleared and disposed on detach.
     */
    val mCompositeDisposable = CompositeDisposable()
    /**
     * Id string of the pack page now shown, or "-3" for the recent page. The impression callbacks
     * compare oldPackId with it to decide whether to send a URL at once or queue it.
     */
    var selectedPackId = ""
    /**
     * Outer key is the pack id a URL waits for (oldPackId); the inner map goes from newPackId to
     * URL. A second URL for the same pair replaces the first. sendImpressions drains one outer key
     * at a time.
     */
    var impressionURLMap: HashMap<String, HashMap<String, String>> = HashMap()
    /**
     * Holds the event-bus subscription and every searchGifs result. After dispose on detach, any
     * disposable added here is disposed at once, as RxJava's CompositeDisposable does.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Sent with share analytics. It stays empty when the view is built through the attribute-set
     * constructor.
     */
    private var containerApp = ""

    /**
     * In this class it is only written, by bindViews, which runs before the first layout pass.
     */
    var rectf: Rect = Rect()
    private var firstTime: Boolean = true
    /**
     * Text given at construction. When it is non-empty, toggleSearchBar may collapse the search
     * pill, and each new adapter receives it trimmed.
     */
    private var currentText = ""
    private var paint = Paint()
    private var canvas = Canvas()

    /**
     * Shadows View.getContext(). Both constructors set it before initView, which uses it to
     * inflate and theme.
     */
    private var context: Context

    /**
     * Leaves containerApp and currentText empty. As a result toggleSearchBar always expands the
     * search pill for a view built this way.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initView()
    }

    /**
     * Stores containerApp and currentText before initView, so the asynchronous recent load and the
     * first searchGifs that follows it see both values.
     */
    constructor(context: Context, containerApp: String, currentText: String) : super(context) {
        this.context = context
        this.containerApp = containerApp
        this.currentText = currentText
        initView()
    }


    /**
     * listener is lateinit. notifySearchQuery and the search view's click handler call it, so it
     * must be set before a back-key tap, a results tap or a "removeSearchView" event, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    fun setListener(listener: MintGifMoviesViewListener) {
        this.listener = listener
    }

    /**
     * Optional. A download that completes while this is null only hides the progress bar and
     * shares nothing.
     */
    fun setGIFShareListener(gifViewListener: CustomGifPackView.GifShareListener) {
        this.gifViewListener = gifViewListener
    }

    fun setFirstTime(firstTime: Boolean) {
        this.firstTime = firstTime
    }

    /**
     * Reads rows of type 0, the same type recordRecentImpression inserts. RecentGifsObserver
     * receives the result on the main thread.
     */
    private fun getRecentGif() {
        Single.fromCallable { AppDatabase.getInstance().recentGifDao().getGifsByType(0) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecentGifsObserver())
    }

    /**
     * Receives every app event-bus message. Non-String messages and unknown strings are ignored.
     * Each known string ends in searchGifs, which rebuilds the adapter.
     */
    private fun onSearchEvent(any: Any) {
        if (any is String) {
            val searchEvent = any
            when (searchEvent) {
                "cleanTag" -> {
                    searchGifs("", true)
                }

                "removeSearchView" -> {
                    notifySearchQuery("")
                    searchGifs("", false)
                }
                "cleanText" -> {
                    searchText.text = ""
                    CommonSearchDialog.setSearchText("")
                    CommonSearchDialog.setKeepSearchOpen(true)
                    collapseSearchBar()
                    searchGifs("", false)
                }
            }
        }
    }

    /**
     * Widens the search pill to show the hint text. It does nothing while the search results
     * container is visible, so a search that is showing results keeps its layout.
     */
    private fun expandSearch() {
        if (searchViewContainer.visibility != View.VISIBLE) {
            searchVisible = true
            // Converts dp to px with a whole-number factor. At density 2.75 the factor is 3,
            // giving a 60×60 px icon and an 87 px high field. At density 1.5 the factor rounds to
            // 2, not 1.5.
            val factor = Math.round(resources.displayMetrics.density)

            val params = RelativeLayout.LayoutParams(20 * factor, 20 * factor)
            params.setMargins(14 * factor, 1 * 4 * factor, 0, 0)
            searchIcon.layoutParams = params


            editTextView.setPadding(30 * factor, 0, 1 * 8 * factor, 0)
            editTextView.textSize = 12f
            editTextView.layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            val parameters = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 29 * factor)
            parameters.setMargins(10 * factor, 0, 1 * 8 * factor, 0)
            editTextView.hint = resources.getString(R.string.search_gif)
            editTextView.layoutParams = parameters
            editTextView.requestLayout()

            // bindViews hides searchView, so the first call to expandSearch or collapseSearch is
            // what makes it appear.
            if (searchView.visibility == View.GONE) {
                searchView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Shrinks the pill to a 29 dp square holding only the icon and clears any text in it. Like
     * expandSearch, it does nothing while the results container is visible.
     */
    private fun collapseSearch() {
        if (searchViewContainer.visibility != VISIBLE) {
            searchVisible = false
            editTextView.text = ""
            val factor = Math.round(resources.displayMetrics.density)

            val params = RelativeLayout.LayoutParams(20 * factor, 20 * factor)
            params.setMargins(12 * factor, 1 * 4 * factor, 13 * factor, 0)
            searchIcon.layoutParams = params

            val parameters = RelativeLayout.LayoutParams(29 * factor, 29 * factor)
            parameters.setMargins(1 * 8 * factor, 0, 1 * 8 * factor, 0)
            editTextView.layoutParams = parameters
            editTextView.setPadding(23 * factor, 0, 1 * 8 * factor, 0)
            if (searchView.visibility == View.GONE) {
                searchView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Landscape leaves the pill as it is. Otherwise the pill collapses only when currentText is
     * non-empty and either a tag is selected or the strip reports a non-zero selectedPosX. For
     * example, empty currentText always expands it.
     */
    fun toggleSearchBar() {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        val selectedPosX = gifStrip.selectedPosX
        if (currentText.isNotEmpty() && (TaggedItemView.isTagSelected() || selectedPosX != 0)) {
            collapseSearch()
        } else {
            expandSearch()
        }
    }

    /**
     * Resets only when search pages exist. Without search pages the current tab is left as it is.
     */
    fun resetToFirstPage() {
        if (::adapter.isInitialized && adapter.getSearchPageCount() > 0) {
            gifViewPager.currentItem = 0
            adapter.setSelectedPosition(0)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Flushes and resets the analytics session, then disposes both subscription groups. Later
     * callbacks from those subscriptions are dropped, which stops them from touching views that
     * are no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GifAnalytics2.flush()
        GifAnalytics2.reset()
        subscriptions.clear()
        subscriptions.dispose()
        // adapter exists only after a searchGifs result, so a view detached before that has
        // nothing to release.
        if (::adapter.isInitialized) {
            adapter.release()
        }
        if (AppUtils.isContextValid(context)) {
            com.bumptech.glide.b_2.a(context).f()
        }
        // The catch keeps an exception during teardown from escaping the detach callback.
        try {
            mCompositeDisposable.clear()
            mCompositeDisposable.dispose()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws a 1 px line in the theme separator colour along the bottom edge of searchView. It runs
     * only because initView calls setWillNotDraw(false). The children are drawn after this, in
     * dispatchDraw.
     */
    override fun onDraw(canvas: Canvas?) {
        this.canvas = canvas!!
        val searchBarHeight = searchView.height.toFloat()

        val darkCurrentTheme = ThemeManager.getInstance().theme
        paint.color = Color.parseColor(darkCurrentTheme.topSeparatorColor)
        paint.isAntiAlias = true
        paint.strokeWidth = 1f
        paint.style = Paint.Style.FILL

        if (searchVisible) {
            this.canvas.drawLine(0f, searchBarHeight, searchView.width.toFloat(), searchBarHeight, paint)
        } else {
            this.canvas.drawLine(0f, searchBarHeight, searchView.width.toFloat(), searchBarHeight, paint)
        }


        super.onDraw(this.canvas)


    }

    /**
     * The order matters: the layout must be inflated before bindViews can find the children, and
     * collapseSearchBar needs the bound views. The recent load then starts the first search
     * asynchronously.
     */
    fun initView() {
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        inflater.inflate(R.layout.custom_view_gif_movies, this)
        // ViewGroups skip onDraw by default, and the separator line depends on it running.
        setWillNotDraw(false)
        bindViews()
        this.invalidate()
        collapseSearchBar()

        getRecentGif()
        val events = BobbleApp.getInstance().getEventBus().getEvents()
        // Search events from the bus are routed into onSearchEvent. The disposable is kept in
        // subscriptions so that detach stops delivery.
        val disposable = events?.a {
            onSearchEvent(it)
        }
        // If the bus has no events stream, the !! throws while the view is being constructed.
        subscriptions.add(disposable!!)
    }

    /**
     * Looks up each child once and applies the theme. The dark branch swaps drawables and text
     * colours for several controls, while the light branch changes only the field alpha, the
     * searchText background, the icon and the tab colours.
     */
    private fun bindViews() {
        DeviceRestrictionChecker.setupErrorView(findViewById<CustomSSLPinningErrorView>(com.lorlemex.keyboard.R.id.ssl_errorview),
                true, this.context, "")

        backKey = findViewById(R.id.backkey)
        gifStrip = findViewById(R.id.stickerPagerIndicator)
        gifStrip.getGlobalVisibleRect(rectf)
        gifViewPager = findViewById(R.id.stickerViewPager)
        searchView = findViewById(R.id.content_search_view)
        cleanTextBtn = findViewById(R.id.clearTextButton)
        cleanText = findViewById(R.id.clearText)
        editTextView = findViewById(R.id.content_edit)
        searchText = findViewById(R.id.searchEditText)
        searchViewContainer = findViewById(R.id.search_view_container)
        pagerBackgroundView = findViewById(R.id.categoryStrip)
        progressBar = findViewById(R.id.progress_bar)
        searchIcon = findViewById(R.id.content_search)
        progressBar.update(true)
        pagerBackgroundView.applyTheme(true)
        val theme = ThemeManager.getInstance().theme
        if (!theme.isLightTheme) {
            editTextView.background = context.getDrawable(R.drawable.dark_edit_text)
            editTextView.setHintTextColor(context.getColor(R.color.search_edit_text))
            searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_content_search_dark_gif_movie))
            searchText.background = context.getDrawable(R.drawable.dark_edit_text)
            searchText.setTextColor(context.getColor(R.color.text_color_gif_movies_dark))
            backKey.setImageDrawable(context.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark))
            cleanTextBtn.background = context.getDrawable(R.drawable.ic_clear_text_dark)
            // The tab strip gets the selected-text colour resource plus the theme's suggestion
            // colour, parsed from its string form.
            gifStrip.setTabTextColor(R.color.selected_text_view_pager_strip_dark, Color.parseColor(theme.suggestionsColorSuggested))
        } else {
            editTextView.alpha = 0.8f
            searchText.background = context.getDrawable(R.drawable.white_button_background_language)
            searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp))
            gifStrip.setTabTextColor(R.color.selected_text_view_pager_strip_light, Color.parseColor(theme.suggestionsColorSuggested))
        }
        val dialogTheme: AppCompatImageView = findViewById(com.lorlemex.keyboard.R.id.dialog_theme)
        // The background and the overlay opacity come from the active theme, so the panel matches
        // the keyboard surface.
        dialogTheme.setBackgroundColor(Color.parseColor(theme.topBarBackgroundColor))

        val overlay: AppCompatImageView = findViewById(com.lorlemex.keyboard.R.id.dialog_theme_color)
        overlay.alpha = theme.keyboardOverlayOpacity

        // Hidden until expandSearch or collapseSearch first shows it.
        searchView.visibility = View.GONE


        // Tab-strip scrolling drives how wide the search pill is (see ScrollListener).
        gifStrip.setOnScrollChangeListener(ScrollListener())

    }


    /**
     * Reads adapter, which is set only once searchGifs delivers a result. When search pages exist,
     * the pill stays compact. Otherwise it expands at scrollX <= 0 and collapses once scrollX is
     * past 290. A scrollX between 1 and 290, such as 150, changes nothing.
     */
    inner class ScrollListener : View.OnScrollChangeListener, ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return
            }
            if (adapter.getSearchPageCount() != 0) {
                collapseSearch()
            } else {
                if (scrollX <= 0) {
                    expandSearch()
                }
                if (scrollX > 290) {
                    collapseSearch()
                }
            }
        }


        override fun onScrollChanged() {
        }
    }

    /**
     * newPackId and shareUrl are force-unwrapped, so null values throw. If the shown pack differs
     * from oldPackId, the URL is queued; for example, with "12" shown and oldPackId "7", it waits
     * in impressionURLMap["7"] until pack 7 is selected. If pack oldPackId is shown, the URL is
     * requested now with recent=true.
     */
    override fun onGifPackChanged(oldPackId: String?, newPackId: String?, shareUrl: String?) {
        val urls = HashMap<String, String>()
        urls[newPackId!!] = shareUrl!!
        // oldPackId is force-unwrapped as a map key, so a null value throws in this branch.
        if (selectedPackId != oldPackId) {
            if (impressionURLMap.containsKey(oldPackId)) {
                val map = impressionURLMap.get(oldPackId)!!
                map[newPackId] = shareUrl
                impressionURLMap[oldPackId!!] = map
            } else {
                val map = HashMap<String, String>()
                map[newPackId] = shareUrl
                impressionURLMap[oldPackId!!] = map
            }
        }
        // The request body is ignored. The disposable goes into mCompositeDisposable, so detach
        // cancels a request still in flight.
        if (selectedPackId == oldPackId) {
            Rx2AndroidNetworking.get(shareUrl)
                    .addQueryParameter("recent", "true")
                    .build()
                    .getStringSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<String> {
                        override fun onSuccess(t: String) {

                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onSubscribe(d: Disposable) {
                            mCompositeDisposable.add(d)
                        }

                    })
        }
    }

    /**
     * Queues the URL the same way onGifPackChanged does. The immediate request here carries no
     * recent parameter, ignores both its result and its errors, and is not added to either
     * composite.
     */
    override fun onGifPackImpression(oldPackId: String?, newPackId: String?, shareUrl: String?) {
        val urls = HashMap<String, String>()
        urls[newPackId!!] = shareUrl!!
        if (selectedPackId != oldPackId) {
            if (impressionURLMap.containsKey(oldPackId)) {
                val map = impressionURLMap.get(oldPackId)!!
                map[newPackId] = shareUrl
                impressionURLMap[oldPackId!!] = map
            } else {
                val map = HashMap<String, String>()
                map[newPackId] = shareUrl
                impressionURLMap[oldPackId!!] = map
            }
        }
        if (selectedPackId == oldPackId) {
            Rx2AndroidNetworking.get(shareUrl)
                    .build()
                    .getStringSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
        }
    }

    /**
     * Logs the share, downloads the small rendition if it has a URL and otherwise the tiny one,
     * and records the GIF as recent. It then marks "gifMovie" as the last content type and applies
     * the preferences.
     */
    override fun onGifPackClicked(currentGifs: GifTag, clickedPackId: String) {
        GifAnalytics2.logGifShared(currentGifs.id, clickedPackId, containerApp)
        if (currentGifs.fixedWidthSmall.gif.url != null) {
            downloadGifFile(currentGifs.fixedWidthSmall.gif.url)
        } else if (currentGifs.fixedWidthTiny.gif.url != null) {
            downloadGifFile(currentGifs.fixedWidthTiny.gif.url)
        }
        sendImpressionsRecord(currentGifs, clickedPackId)
        AppUtils.onContentShared()
        Preferences.getInstance().setLastContentType("gifMovie")
        Preferences.getInstance().apply()
    }

    /**
     * Used for items from the recent list. A null gif throws at the force-unwrap.
     */
    override fun onGifSelected(gif: GifItem?) {
        downloadGifFile(gif!!.getGifUrl())
    }

    override fun onGifClicked(gif: Gif?) {

    }

    override fun onPackMoved(fromPosition: Int, toPosition: Int) {

    }

    override fun onPackSelected(position: Int, packId: String?) {

    }

    /**
     * The "cleanTag" message comes back through onSearchEvent and reloads the packs with the tag
     * cleared.
     */
    override fun onTagSelected(tag: String) {
        BobbleApp.getInstance().getEventBus().send("cleanTag")
        GifAnalytics2.logTagCleared()
    }

    /**
     * The database insert runs off the main thread. Its result and any error are ignored, and the
     * subscription is not tracked.
     */
    private fun sendImpressionsRecord(currentGifs: GifTag, clickedPackId: String) {
        Single.fromCallable { this.recordRecentImpression(currentGifs) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ -> }, { _ -> })
    }

    /**
     * Prefers the small rendition over the tiny one and stores it with type 0, so the next
     * getRecentGif load includes it. It returns the DAO insert result, or null when there is no
     * GIF or neither rendition exists.
     */
    private fun recordRecentImpression(currentGifs: GifTag?): Long? {
        if (currentGifs == null) {
            return null
        }
        return when {
            currentGifs.fixedWidthSmall != null -> {
                AppDatabase.getInstance().recentGifDao().insert(
                        GifItem(currentGifs.id, currentGifs.fixedWidthSmall.gif.url, 0,
                                currentGifs.fixedWidthSmall.width, currentGifs.fixedWidthSmall.height,
                                currentGifs.tracking.impressionUrl, currentGifs.tracking.clickUrl))
            }
            currentGifs.fixedWidthTiny != null -> {
                AppDatabase.getInstance().recentGifDao().insert(
                        GifItem(currentGifs.id, currentGifs.fixedWidthTiny.gif.url, 0,
                                currentGifs.fixedWidthTiny.width, currentGifs.fixedWidthTiny.height,
                                currentGifs.tracking.impressionUrl, currentGifs.tracking.clickUrl))
            }
            else -> {
                null
            }
        }
    }


    interface MintGifMoviesViewListener {
        fun onSearchQuery(query: String)
    }


    /**
     * The callable's result arrives as Any and is cast unchecked to List<GifItem> in onSuccess. A
     * load error is ignored, so the click handlers and the first search never run.
     */
    inner class RecentGifsObserver : SingleObserver<Any> {
        override fun onError(e: Throwable) {

        }

        override fun onSubscribe(d: Disposable) {
            mCompositeDisposable.add(d)
        }

        override fun onSuccess(t: Any) {
            onRecentGifsLoaded(t as List<GifItem>)
        }


        /**
         * Wires the click handlers only now, once recentGifs is set. If the dialog has no search
         * text and is not held open, the packs load with no query. Otherwise the saved text is
         * restored; for example, "cats" shows the results container and runs searchGifs("cats",
         * false), which passes the query to the adapter.
         */
        fun onRecentGifsLoaded(recentGifsModels: List<GifItem>) {
            recentGifs = recentGifsModels
            cleanText.setOnClickListener {
                BobbleApp.getInstance().getEventBus().send("cleanText")
            }
            // Clears the text, hides the results and tells the listener about the empty query. The
            // bus message then makes onSearchEvent notify the listener again and reload the packs.
            backKey.setOnClickListener {
                searchText.text = ""
                searchViewContainer.visibility = View.GONE
                CommonSearchDialog.setSearchText("")
                notifySearchQuery("")
                BobbleApp.getInstance().getEventBus().send("removeSearchView")
            }
            // Tapping the results text sends its current contents to the listener and then hides
            // the results.
            searchText.setOnClickListener {
                notifySearchQuery(searchText.text.toString())
                collapseSearchBar()
            }
            if (CommonSearchDialog.getSearchText().isEmpty() && !CommonSearchDialog.isKeepSearchOpen()) {
                collapseSearchBar()
                searchGifs("", false)
            } else {
                updateSearchVisibility()
                searchText.text = CommonSearchDialog.getSearchText()
                searchGifs(CommonSearchDialog.getSearchText(), false)
            }
            // Assigned on every load, replacing the handler from any earlier call.
            searchView.setOnClickListener { listener.onSearchQuery("") }
        }

    }

    /**
     * Brings back the tab strip in place of the results container. It does not touch the search
     * pill or searchVisible.
     */
    private fun collapseSearchBar() {
        searchText.text = ""
        searchText.visibility = View.GONE
        searchViewContainer.visibility = View.GONE
        gifStrip.visibility = View.VISIBLE
    }

    /**
     * In landscape, a visible results container is closed, and "cleanText" also resets the dialog
     * state. In portrait, whitespace-only dialog text counts as empty and closes it; otherwise the
     * container is shown with its text cleared, which the caller then refills.
     */
    private fun updateSearchVisibility() {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchViewContainer.visibility == View.VISIBLE) {
                BobbleApp.getInstance().getEventBus().send("cleanText")
                collapseSearchBar()
            }
        } else {
            val searchString = CommonSearchDialog.getSearchText().trim()
            if (searchString.isEmpty()) {
                collapseSearchBar()
            } else {
                searchViewContainer.visibility = View.VISIBLE
                searchText.visibility = View.VISIBLE
                searchText.text = ""
            }
        }
    }

    /**
     * Each call rebuilds the adapter from the stored pack list and picks the start page.
     * searchVisible is true only for a tag clear. Errors from the load are dropped by the empty
     * error handler.
     */
    private fun searchGifs(searchString: String, searchVisible: Boolean) {
        GifAnalytics2.setTagCleared(searchVisible)

        val disposable = gifStripData(searchString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list: List<BuggyLocalModel>? ->
                    try {
                        // Everything below runs inside a try block, so a failure while building
                        // leaves the pager on its previous adapter.
                        this.mbuggymodel = list
                        if (list != null) {
                            // The previous adapter is released before it is replaced, because each
                            // call builds a new one.
                            if (::adapter.isInitialized) {
                                this.adapter.release()
                            }
                            adapter = GifMoviesAdapter(context,
                                    this,
                                    this.recentGifs,
                                    list,
                                    this,
                                    this,
                                    this.currentText.trim())
                            if (!searchVisible && searchString.isNotEmpty()) {
                                adapter.setSearchQuery(searchString)
                            }
                            if (searchVisible) {
                                adapter.setTagSelected(false)
                            }
                            gifViewPager.adapter = adapter
                            gifViewPager.offscreenPageLimit = 1

                            // With search pages, the pager opens on page 0, and analytics uses -1
                            // when the results container is visible and -2 when it is not.
                            if (adapter.getSearchPageCount() > 0) {
                                gifViewPager.currentItem = 0
                                adapter.setSelectedPosition(0)
                                var isSearchEmpty = false

                                if (searchViewContainer.visibility == View.VISIBLE) {
                                    isSearchEmpty = true
                                } else {
                                    isSearchEmpty = false
                                }

                                if (isSearchEmpty) {
                                    GifAnalytics2.logPackImpression(-1, isSearchEmpty)
                                    GifAnalytics2.setCurrentPackId(-1)
                                } else {
                                    GifAnalytics2.logPackImpression(-2, isSearchEmpty)
                                    GifAnalytics2.setCurrentPackId(-2)

                                }
                            } else {
                                // The saved tab is restored, except that 0 maps to page 1. A saved
                                // 4 with no search pages opens page 4, whose pack is list[4 - 0 -
                                // 1] = list[3].
                                val defaultTabId = Preferences.getInstance().getGifMoviesTabPosition()

                                if (defaultTabId == 0) {
                                    gifViewPager.currentItem = 1
                                    adapter.setSelectedPosition(1)
                                } else {
                                    gifViewPager.currentItem = defaultTabId
                                    adapter.setSelectedPosition(defaultTabId)
                                }
                                var isSearchEmpty = false
                                if (searchViewContainer.visibility == View.VISIBLE) {
                                    isSearchEmpty = true
                                } else {
                                    isSearchEmpty = false
                                }
                                if (!isSearchEmpty && defaultTabId != 0) {
                                    try {
                                        // Both bounds checks keep the index inside the list, and
                                        // the try block catches anything else the analytics calls
                                        // throw.
                                        if (defaultTabId - adapter.getSearchPageCount() - 1 >= 0) {
                                            if (list.size > (defaultTabId - adapter.getSearchPageCount() - 1)) {
                                                GifAnalytics2.logPackImpression(list.get(defaultTabId - adapter.getSearchPageCount() - 1).id.toLong(), isSearchEmpty)
                                                GifAnalytics2.setCurrentPackId(list.get(defaultTabId - adapter.getSearchPageCount() - 1).id)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    GifAnalytics2.logPackImpression(-1, isSearchEmpty)
                                }
                                if (defaultTabId == 0) {
                                    GifAnalytics2.setCurrentPackId(-1)
                                } else {
                                    if (defaultTabId - 1 >= 0) {
                                        if (list.size > (defaultTabId - 1)) {
                                            GifAnalytics2.setCurrentPackId(list.get(defaultTabId - 1).id)
                                        }
                                    }
                                }
                            }
                            // The strip is attached after the adapter and current item are set, so
                            // it opens on the chosen tab.
                            gifStrip.setViewPager(gifViewPager)

                            gifStrip.selectedPage(gifViewPager.currentItem)

                            // Steps the pager to another page and back, ending on the original
                            // position; for example, position 0 goes to 1 and back to 0.
                            if (searchVisible) {
                                val position = gifViewPager.currentItem
                                if (gifViewPager.currentItem == 0) {
                                    gifViewPager.currentItem = 1
                                } else {
                                    gifViewPager.currentItem = 0
                                }
                                gifViewPager.currentItem = position
                                adapter.setSelectedPosition(position)
                            }
                            toggleSearchBar()
                            var isGifSwiped = false
                            var mTabState = 0

                            selectedPackId = adapter.getPackId(gifViewPager.currentItem).toString()
                            // "-3" stands for the recent pack
                            if (adapter.isRecentPage(gifViewPager.currentItem)) {
                                selectedPackId = "-3"
                            }

                            // mTabState keeps the previous scroll state. A drag followed by
                            // settling marks a swipe, and settling followed by idle clears the
                            // mark, so a selection made without a drag counts as a click.
                            gifStrip.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                override fun onPageScrollStateChanged(state: Int) {
                                    try {
                                        if (mTabState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                                            isGifSwiped = true
                                        } else if (mTabState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                                            isGifSwiped = false
                                        }
                                        mTabState = state
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                                }

                                // Saves the tab for the next restore, updates selectedPackId,
                                // sends any impressions queued for that pack, and then logs either
                                // a swipe or a click.
                                override fun onPageSelected(position: Int) {
                                    try {
                                        Preferences.getInstance().setGifMoviesTabPosition(position)
                                        Preferences.getInstance().apply()
                                        selectedPackId = adapter.getPackId(position).toString()
                                        if (adapter.isRecentPage(gifViewPager.currentItem)) {
                                            selectedPackId = "-3"
                                        }
                                        adapter.setSelectedPosition(position)
                                        sendImpressions(selectedPackId)
                                        if (isGifSwiped) {
                                            if (resolvePosition(position) < 0) {
                                                GifAnalytics2.logPackSwiped(resolvePosition(position))
                                            } else {
                                                GifAnalytics2.logPackSwiped(list.get(resolvePosition(position)).id)
                                            }
                                        }
                                        if (!isGifSwiped) {
                                            // With search pages, positions 0 and 1 map to -1, and
                                            // position p maps to list[p - 2]; for example, p = 5
                                            // gives list[3]. Without search pages, p maps to
                                            // list[p - 1].
                                            if (adapter.getSearchPageCount() > 0) {
                                                if (position == 0 || position == 1) {
                                                    GifAnalytics2.logPackClicked(-1)
                                                } else {
                                                    GifAnalytics2.logPackClicked(list.get(position - 2).id)
                                                }
                                            }

                                            if (adapter.getSearchPageCount() > 0) {
                                                if (position == 0 || position == 1) {
                                                    GifAnalytics2.setCurrentPackId(-1)
                                                } else {
                                                    if (position - 2 >= 0) {
                                                        if (list.size > (position - 2)) {
                                                            GifAnalytics2.setCurrentPackId(list.get(position - 2).id)
                                                        }
                                                    }
                                                }
                                            } else {

                                                if (position == 0) {
                                                    GifAnalytics2.setCurrentPackId(-1)
                                                } else {
                                                    if (position - 1 >= 0) {
                                                        if (list.size > (position - 1)) {
                                                            GifAnalytics2.setCurrentPackId(list.get(position - 1).id)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }) {
                }
        // Kept so that detach disposes a load still pending.
        subscriptions.add(disposable)
    }

    /**
     * Maps a pager position to a list index for swipe analytics. Negative results are codes: -1
     * when the results container is visible or page 0 has no search pages, and -2 for page 0 when
     * search pages exist. Otherwise, for example, one search page and p = 3 give 3 - 1 - 1 = 1.
     */
    private fun resolvePosition(position: Int): Int {
        if (searchViewContainer.visibility == View.VISIBLE) {
            return -1
        }
        return when {
            position == 0 && adapter.getSearchPageCount() >= 1 -> {
                -2
            }
            position == 0 -> {
                -1
            }
            else -> {
                position - adapter.getSearchPageCount() - 1
            }
        }
    }

    /**
     * The DAO query runs only on subscription, on the scheduler that searchGifs chooses.
     */
    private fun gifStripData(s: String): Single<List<BuggyLocalModel>> {
        return Single.fromCallable<List<BuggyLocalModel>> { AppDatabase.getInstance().buggyModelDao().getAll() }
    }

    /**
     * A null query is ignored. Any other query needs listener to be set.
     */
    private fun notifySearchQuery(s: String?) {
        if (s != null) {
            this.listener.onSearchQuery(s)
        }
    }

    /**
     * Sends each URL queued for pack s and then removes the key, so re-selecting that pack sends
     * nothing more. The requests' results and errors are ignored.
     */
    private fun sendImpressions(s: String) {
        if (impressionURLMap.containsKey(s)) {
            impressionURLMap[s]?.forEach { entry ->
                // the recent pack ("-3") reports its impressions with the recent flag
                if (entry.key != "-3") {
                    Rx2AndroidNetworking.get(entry.value).build().getStringSingle()
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { })
                } else {
                    Rx2AndroidNetworking.get(entry.value)
                            .addQueryParameter("recent", "true")
                            .build().getStringSingle()
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SingleObserver<String> {
                                override fun onSuccess(t: String) {
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onSubscribe(d: Disposable) {
                                    mCompositeDisposable.add(d)
                                }

                            })
                }
            }
            impressionURLMap.remove(s)
        }
    }

    /**
     * The file name is the last URL segment without its query string; for example,
     * ".../a/200w.gif?x=1" becomes "200w.gif". The progress bar shows while the download runs and
     * hides whether it succeeds or fails.
     */
    private fun downloadGifFile(url: String) {
        progressBar.visibility = View.VISIBLE
        // The target directory is created before the download writes into it.
        FileUtils.createDirectory(context, "resources", "bobbleAnimations")
        var fileName = url.substring(url.lastIndexOf("/") + 1)
        val split = fileName.split('?')
        if (split != null && split.isNotEmpty()) {
            fileName = split[0]
        }

        val path = (ResourceManager.getInstance().getBaseDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations")
        val file = File(path + File.separator + fileName)
        Rx2AndroidNetworking.download(url, path, fileName)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {
                        if (gifViewListener != null) {
                            // FileProvider turns the file into a content URI that other apps can
                            // read. The authority must match a provider declared in the manifest,
                            // or getUriForFile throws.
                            val uriForFile = FileProvider.getUriForFile(context, "ai.mint.keyboard.fileprovider", file)
                            gifViewListener!!.shareGif(uriForFile)
                        }
                        progressBar.visibility = View.GONE
                    }

                    override fun onError(anError: ANError) {
                        progressBar.visibility = View.GONE
                    }

                })
    }
}
