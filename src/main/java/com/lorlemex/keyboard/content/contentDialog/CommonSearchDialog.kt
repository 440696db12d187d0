/*
 * Shows a search panel inside the keyboard for GIF, sticker, GIF-movie or web search, with a text
 * box over a list of keyword rows. init inflates and themes the layout, then fills the list once
 * from recent searches and trending keywords, or from SearchViewHelper for web search. After that,
 * each debounced edit refills the list from server suggestions, recent searches and trending
 * keywords. commitSearchText stores a finished query in the Room search table, and detaching from
 * the window drops every subscription in disposables and calls the close listener. Callers should
 * build it with the text-and-type constructor and call setListener before init, because row
 * listeners are attached only when the list adapter is first created.
 */
package com.lorlemex.keyboard.content.contentDialog

import ai.mint.keyboard.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.GifMovieSearchBinding
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovie
import com.lorlemex.keyboard.content.stickers.model.suggestionsModel.SuggestionsModel
import com.lorlemex.keyboard.content.stickers.model.trendsModel.TrendsModel
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText
import com.lorlemex.keyboard.custom.webSearch.SearchPanelAdapter
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.eventutils.ContentEventLogger3
import com.lorlemex.keyboard.preferences.GifMovieSearchPrefs
import com.lorlemex.keyboard.preferences.GifSearchPrefs
import com.lorlemex.keyboard.preferences.StickerSearchPrefs
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.NetworkUtils
import com.lorlemex.keyboard.util.ValueUtils
import java.io.File
import java.util.concurrent.TimeUnit
import search.request.SearchRequests
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
class CommonSearchDialog : RelativeLayout, TrendingSearchAdapter.TrendingSearchItemListener {
    /**
     * Only stored and returned by the two getter/setter pairs below; nothing else in this class
     * reads it.
     */
    private var mOnboardingKeyboard: Boolean = false
    private var searchPanelAdapter: SearchPanelAdapter? = null
    /**
     * Chooses between the web-search flow (SearchViewHelper, rows saved with the web type) and the
     * content flow (server suggestions, rows saved with mType) in init, the text pipeline and
     * commitSearchText.
     */
    private var mIsWebSearchView: Boolean = false
    /**
     * Stays -1 when the view is built by either AttributeSet constructor.
     */
    private var mEditTextId = -1
    /**
     * Set to true in initUi and to false on detach, so it reports whether this panel is still in
     * use.
     */
    private var isView: Boolean = true

    fun isViewAttached(): Boolean {
        return isView
    }

    companion object {

        /**
         * The companion fields are static, so every panel instance reads and writes the same
         * values; the last one attached or detached sets isVisible.
         */
        private var isVisible: Boolean = false
        private var typedText: String = ""
        private var isEditMode: Boolean = false
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is passed with the current time to
         * deleteExpiredSearches.
         */
        private var expireTimeInMilliSec: Long = 24 * 60 * 60 * 1000
        private var TEXT_LIMIT: Int = 16
        fun isVisible(): Boolean {
            return isVisible
        }

        fun setTypedText(text: String) {
            typedText = text
        }

        fun setEditMode(checkEditMode: Boolean) {
            isEditMode = checkEditMode
        }

        fun resetState() {
            setTypedText("")
            setEditMode(false)
        }

        /**
         * These tags are stored as the map values handed to TrendingSearchAdapter: 1 marks a
         * recent search, 2 a server suggestion and 3 a trending keyword.
         */
        private var IS_RECENT: Int = 1
        private var IS_TRENDING: Int = 3
        private var IS_SERVER_ITEM: Int = 2
    }

    private var mAdapter: TrendingSearchAdapter? = null
    private var mCommonSearchDialogInterface: CloseDialogListener? = null
    private var mTrendingSearchListener: TrendingSearchAdapter.TrendingSearchListener? = null
    /**
     * Holds the text pipeline, the suggestion request and the trend refresh, and is cleared and
     * disposed on detach.
     */
    private val disposables = CompositeDisposable()
    private lateinit var mType: String
    private lateinit var mCrossBtn: ImageView
    private lateinit var editTextParentView: LinearLayout
    private lateinit var bobbleEditText: BobbleEditText
    private lateinit var panelCardView: CardView
    private lateinit var searchIconView: ImageView
    private lateinit var parentPanelView: FrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var mText: String
    private lateinit var mCurrentText: String
    private lateinit var binding: GifMovieSearchBinding
    private lateinit var mContext: Context
    /**
     * Passed unchanged to the GIF-movie suggestion request and to the movie trend request.
     */
    val versionCode = 146000001

    fun getVisibleOnboardingKeyboard(): Boolean {
        return mOnboardingKeyboard
    }

    fun isVisibleOnboardingKeyboard(mOnboardingKeyboard: Boolean) {
        this.mOnboardingKeyboard = mOnboardingKeyboard
    }

    /**
     * This is the only constructor that sets mType, mText and mCurrentText, and init and initUi
     * read those lateinit fields.
     */
    constructor(context: Context, text: String, type: String, isWebSearchView: Boolean, currentText: String, editTextId: Int) : super(context) {
        mContext = context
        mText = text
        mType = type
        mIsWebSearchView = isWebSearchView
        mCurrentText = currentText
        mEditTextId = editTextId
    }

    /**
     * For image themes, loads the stored background file with Glide and lays the top-bar colour
     * and an overlay with the theme's keyboard opacity over it. It needs binding, so it runs only
     * after init has inflated it.
     */
    private fun loadTheme() {
        val currentTheme = CurrentKeyboardTheme.getInstance().theme
        if (ValueUtils.isNotBlank(currentTheme.storedThemeBackgroundImage)) {
            Glide.with(mContext)
                    .load(Uri.fromFile(File(currentTheme.storedThemeBackgroundImage!!)))
                    .into(binding.dialogTheme)
            binding.dialogTheme.visibility = View.VISIBLE
            // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
            // valid colour.
            binding.dialogThemeColor.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
            binding.dialogThemeAlpha.alpha = currentTheme.keyboardOverlayOpacity
            binding.dialogThemeAlpha.visibility = View.VISIBLE
            binding.dialogThemeColor.visibility = View.VISIBLE
        }
    }

    /**
     * Used for light image themes and takes the same steps as loadTheme.
     */
    private fun loadThemeForLight() {
        val currentTheme = CurrentKeyboardTheme.getInstance().theme
        if (ValueUtils.isNotBlank(currentTheme.storedThemeBackgroundImage)) {
            Glide.with(mContext)
                    .load(Uri.fromFile(File(currentTheme.storedThemeBackgroundImage!!)))
                    .into(binding.dialogTheme)
            binding.dialogTheme.visibility = View.VISIBLE
            binding.dialogThemeColor.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
            binding.dialogThemeColor.visibility = View.VISIBLE
            binding.dialogThemeAlpha.alpha = currentTheme.keyboardOverlayOpacity
            binding.dialogThemeAlpha.visibility = View.VISIBLE

        }
    }

    /**
     * Sets only the context, so mType and mText stay unset and init cannot run on a panel built
     * this way.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    /**
     * Copies the trimmed box text into the shared companion field.
     */
    fun setText() {
        typedText = typedText()
    }

    fun getEditTextId(): Int {
        return mEditTextId
    }

    fun getViewType(): String {
        // Also refreshes the shared typed text as a side effect, so the text is read each time the
        // type is asked for.
        typedText = typedText()
        return mType
    }

    /**
     * Clearing the box also fires the text watcher, so the cross button hides and an empty string
     * goes through the debounced pipeline.
     */
    fun cleanText() {
        bobbleEditText.setText("")
        typedText = ""
    }


    /**
     * The view passed in is this panel, because inflate with a root returns the root. The lookups
     * therefore search both layouts that init inflates into it.
     */
    private fun initUi(view: View?) {
        if (view == null) return

        recyclerView = view.findViewById(R.id.search_item_recyclerview)
        parentPanelView = view.findViewById(R.id.search_panel_parent)
        // An empty click listener makes the panel consume taps, so they do not reach views behind
        // it.
        parentPanelView.setOnClickListener { }
        panelCardView = view.findViewById(R.id.content_card_view)
        bobbleEditText = view.findViewById(R.id.gif_movies_edittext)
        searchIconView = view.findViewById(R.id.search_icon)
        editTextParentView = view.findViewById(R.id.editTextParentView)
        mCrossBtn = view.findViewById(R.id.clearTextButton)
        // Setting the text here runs before fromView attaches its watcher, so it does not start a
        // search.
        bobbleEditText.setText(mText)
        isView = true
        val currentTheme = CurrentKeyboardTheme.getInstance().theme
        if (!currentTheme.isLightTheme) {

            bobbleEditText.setTextColor(context.getColor(R.color.white))
            bobbleEditText.background = context.getDrawable(R.drawable.background_edittext_dark)
            bobbleEditText.setHintTextColor(context.getColor(R.color.editetxt_search_hint_dark))
            searchIconView.setImageDrawable(context.getDrawable(R.drawable.ic_search_dark))
            editTextParentView.setBackgroundColor(context.getColor(R.color.search_bg_dark))
            mCrossBtn.setImageDrawable(context.getDrawable(R.drawable.ic_clear_text_dark))
            panelCardView.setCardBackgroundColor(context.getColor(R.color.search_bg_dark))
            // Image themes draw the stored background behind the card, and plain dark themes paint
            // the panel with the top-bar colour.
            if (currentTheme.themeType.contains("image")) {
                loadTheme()
                binding.contentCardView.setCardBackgroundColor(context.getColor(R.color.bg_content_search_panel_dark))
            } else {
                parentPanelView.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
            }

        } else {
            bobbleEditText.background = context.getDrawable(R.drawable.background_edittext)
            mCrossBtn.setImageDrawable(context.getDrawable(R.drawable.cancel))
            searchIconView.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp))
            if (currentTheme.themeType.contains("image")) {
                loadThemeForLight()
            } else {
                binding.dialogThemeColor.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
                binding.dialogThemeColor.visibility = View.VISIBLE
            }

        }
        // STICKER matches in any case here, while the trend and suggestion lookups below match
        // exact upper-case strings. An empty type gets the web hint, and every other type gets the
        // GIF hint.
        if (mType.equals("STICKER", ignoreCase = true)) {
            bobbleEditText.setHint(R.string.search_sticker)
        } else if (mType.isEmpty()) {
            bobbleEditText.setHint(R.string.search_on_web)
        } else {
            bobbleEditText.setHint(R.string.search_gif)
        }
    }

    fun init() {

        // Inflates the generated binding into this view first, because loadTheme,
        // loadThemeForLight and setSearchEditText write to its children.
        binding = GifMovieSearchBinding.inflate(
                LayoutInflater.from(context), this, true
        )
        ContentEventLogger3.logClickedSearchBox(mType, isWebSearchPanel())
        // Starts a background trend refresh before the first list is built, so this first list may
        // still use the previously saved trends.
        updateTrendingSearchFromServer()
        // Resets the edit mode flag that all instances share.
        isEditMode = false
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates a second layout into the same parent, and initUi looks up its working views
        // over the combined tree.
        val view = layoutInflater.inflate(R.layout.view_gif_movie_search, this)
        initUi(view)
        if (!mIsWebSearchView) {
            // Initial content list: with a network and preset text it asks the server for
            // suggestions, and in every other case it falls back to saved recent and trending
            // keywords.
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (mText.isNotEmpty()) {
                    if (mText.isNotEmpty()) {
                        setAdapterByTypedText()
                    } else {
                        loadInitState()
                    }
                } else {
                    loadInitState()
                }
            } else {
                loadInitState()
            }
            // Prunes expired recent searches in the background each time a content panel opens.
            deleteRecentSearchItem()
        } else {
            val searchViewHelper = SearchViewHelper()
            // An empty query asks SearchViewHelper for the starting web list, with mCurrentText as
            // context.
            val map = searchViewHelper.getSearchItems("", mCurrentText)
            map?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ recentItems ->
                recentItems?.let {
                    setSearchViewAdapter(it)
                }
            }, { it.printStackTrace() })

        }
        // Clearing the box also triggers the watcher's debounced emission and tells the outside
        // listener through tapOnClear.
        mCrossBtn.setOnClickListener {
            bobbleEditText.setText("")
            mCrossBtn.visibility = View.GONE
            mTrendingSearchListener?.tapOnClear()
        }
        // The watcher is not attached yet, so the cross button's first state is set here from the
        // preset text.
        if (bobbleEditText.text!!.isEmpty()) {
            mCrossBtn.visibility = View.GONE
        } else {
            mCrossBtn.visibility = View.VISIBLE
        }
        bobbleEditText.setTextIsSelectable(true)
        // debounce waits until typing has paused for 550 ms, and distinctUntilChanged drops a
        // repeat of the same raw string. For example, typing "c","ca","cat" quickly sends only
        // "cat", and results are handled on the main thread.
        disposables.add(fromView(bobbleEditText).debounce(550, TimeUnit.MILLISECONDS).distinctUntilChanged().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t ->
            mText = t.trim()
            if (!mIsWebSearchView) {
                setAdapterByTypedText()
            } else {
                val searchViewHelper = SearchViewHelper()
                val listItems = searchViewHelper.getSearchItems(mText, mCurrentText)
                listItems?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ searchItems ->
                    searchItems?.let {
                        setSearchViewAdapter(it)
                    }

                }, { it.printStackTrace() })?.let { disposables.add(it) }
            }
        }, { it.printStackTrace() }))
    }

    fun setActionListener(listener: CloseDialogListener) {
        mCommonSearchDialogInterface = listener
    }

    fun setListener(listener: TrendingSearchAdapter.TrendingSearchListener?) {
        mTrendingSearchListener = listener
    }

    /**
     * Fallback used when there is no network, no preset text or a failed suggestion request.
     */
    private fun loadInitState() {
        loadSeededData()
    }

    fun getSearchPanelAdapter(): SearchPanelAdapter? {
        return searchPanelAdapter
    }

    fun setSearchPanelAdapter(searchPanelAdapter: SearchPanelAdapter?) {
        this.searchPanelAdapter = searchPanelAdapter
    }

    // recent searches first, then trending keywords while fewer than three items are shown
    private fun loadSeededData() {
        // The callable runs on the io scheduler, so the Room query stays off the main thread, and
        // the result is delivered to setAdapter on the main thread.
        Single.fromCallable {
            val recentKeywordMapArray = LinkedHashMap<String, Int>()

            val list = AppDatabase.getInstance().contentSearchDao().getRecentSearches(mType)

            val size = list.size

            for (i in 0 until size) {

                if (!recentKeywordMapArray.containsKey(list[i].title)) {
                    recentKeywordMapArray[list[i].title] = IS_RECENT
                }
            }


            for ((key, value) in getSeededTrendList()) {
                if (!recentKeywordMapArray.containsKey(key) && recentKeywordMapArray.size < 3) {
                    recentKeywordMapArray[key] = value
                }
            }
            recentKeywordMapArray
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t -> setAdapter(t) }, { it.printStackTrace() })
    }

    /**
     * Runs the DAO delete on the io scheduler; success is ignored and errors are only printed.
     */
    private fun deleteRecentSearchItem() {
        Single.fromCallable {
            AppDatabase.getInstance().contentSearchDao().deleteExpiredSearches(System.currentTimeMillis(), expireTimeInMilliSec)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { it.printStackTrace() })
    }

    /**
     * Fills the list with up to three keywords:
     * server suggestions first, then recent searches, then trending items.
     */
    @Synchronized
    private fun setAdapterByTypedText() {
        // Without a network it shows the saved recent and trending list instead of querying the
        // server.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            loadInitState()
            return
        }
        // getSearchItem builds the request for GIF, STICKER or GIF_MOVIES from mText.
        val backgroundTask = getSearchItem()
        val disposable = backgroundTask?.let {
            // The map step runs on the io scheduler, which lets it query Room inline. Example:
            // suggestions cat,cat,dog with recents dog,fun and trends lol gives cat=2, dog=2,
            // fun=1, and lol is not needed.
            val singleSearch = backgroundTask.map {

                val keywordMap = LinkedHashMap<String, Int>()
                if (it.suggestions.size >= 0) {
                    for (i in it.suggestions.indices) {

                        if (!keywordMap.containsKey(it.suggestions[i].keyword)) {
                            keywordMap[it.suggestions[i].keyword] = IS_SERVER_ITEM
                        } else {
                            // A duplicate suggestion skips the size check, so only new keywords
                            // count toward the limit of three.
                            continue
                        }
                        if (keywordMap.size >= 3)
                            break
                    }

                    val listItems = AppDatabase.getInstance().contentSearchDao().getRecentSearches(mType)

                    val size = listItems.size

                    var index = 0
                    // Recent titles fill the remaining slots in the order the DAO returns them,
                    // stopping at three entries.
                    while (keywordMap.size < 3 && index < size) {
                        if (!keywordMap.containsKey(listItems[index].title)) {
                            keywordMap[listItems[index].title] = IS_RECENT
                        }
                        index++
                    }
                    if (keywordMap.size < 3) {
                        val trendList = getListFromSharePref().trends
                        for (i in trendList.indices) {
                            if (keywordMap.size < 3) {
                                if (!keywordMap.containsKey(trendList[i].keyword)) {
                                    keywordMap[trendList[i].keyword] = IS_TRENDING
                                }
                            } else {
                                break
                            }
                        }
                    }
                }
                keywordMap
            }
            // A failed request or mapping falls back to the saved recent and trending list.
            singleSearch.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t -> setAdapter(t) }, { loadInitState() })

        }
        disposables.add(disposable!!)

    }

    /**
     * An empty map is ignored, so any rows already shown stay on screen. The first non-empty map
     * creates the adapter and expands the card, and later maps only replace the list.
     */
    private fun setAdapter(recentKeywordMap: LinkedHashMap<String, Int>) {
        if (recentKeywordMap.size == 0)
            return
        if (mAdapter != null) {
            mAdapter!!.updateList(recentKeywordMap)
        } else {
            val layoutDirection = ViewCompat.getLayoutDirection(this)
            if (layoutDirection != ViewCompat.LAYOUT_DIRECTION_LTR) {
                // On a right-to-left layout the search text is aligned to the end.
                bobbleEditText.gravity = Gravity.END
            }
            mAdapter = TrendingSearchAdapter(recentKeywordMap, mType, context, ViewCompat.getLayoutDirection(this), isWebSearchPanel())

            mAdapter?.let {
                // The row listener and this panel's tap callback are attached only here. A
                // listener set after the adapter exists never reaches the rows.
                mTrendingSearchListener?.let { listener ->
                    it.setListeners(listener, this, isWebSearchPanel())
                }
                val linearLayoutManager = LinearLayoutManager(context)
                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = mAdapter
            }
            // The card expands only when the adapter is first created, not on later updates.
            expand(panelCardView)
        }
    }

    /**
     * Same flow as setAdapter for web search, but an empty map is not skipped and is passed to the
     * adapter.
     */
    internal fun setSearchViewAdapter(recentKeywordMap: LinkedHashMap<String, Int>) {
        if (mAdapter != null) {
            mAdapter!!.updateList(recentKeywordMap)
        } else {
            val layoutDirection = ViewCompat.getLayoutDirection(this)
            if (layoutDirection != ViewCompat.LAYOUT_DIRECTION_LTR) {
                bobbleEditText.gravity = Gravity.END
            }
            mAdapter = TrendingSearchAdapter(recentKeywordMap, mType, context, ViewCompat.getLayoutDirection(this), isWebSearchPanel())
            mAdapter?.let {
                mTrendingSearchListener?.let { listener ->
                    it.setListeners(listener, this, isWebSearchPanel())
                }
                val linearLayoutManager = LinearLayoutManager(context)
                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = mAdapter
            }
            expand(panelCardView)
        }
    }

    private fun setSearchEditText(text: String) {
        binding.gifMoviesEdittext.setText(text)
    }

    /**
     * Measuring with UNSPECIFIED gives the card's natural height, and the card then grows from 0
     * to that height.
     */
    private fun expand(view: View) {
        view.visibility = View.VISIBLE
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        slideAnimator(view, 0, view.measuredHeight).start()
    }

    /**
     * Each frame writes the animated value into the layout height. Setting layoutParams again
     * triggers a new layout, and the last height stays fixed after the animation ends.
     */
    private fun slideAnimator(view: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        return animator
    }

    /**
     * Web queries are stored with the web-search type, and blank ones are ignored. Content queries
     * use the given item or, if it is blank, the trimmed box text; if both are blank, nothing is
     * stored.
     */
    fun commitSearchText(item: String) {
        if (mIsWebSearchView) {
            if (item.trim() == "") {
                return
            } else {
                val searchViewGifMovie = GifMovie(item, SearchViewHelper.TYPE_WEB_SEARCH_VIEW)
                // The insert runs on the io scheduler, and only errors are printed.
                Single.fromCallable {
                    AppDatabase.getInstance().contentSearchDao().insert(searchViewGifMovie)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { it.printStackTrace() })
            }
        } else {
            val typedTypedText = typedText()
            val searchViewGifmovie: GifMovie

            if (ValueUtils.isBlank(item)) {
                if (ValueUtils.isBlank(typedTypedText)) {
                    return
                } else {
                    searchViewGifmovie = GifMovie(typedTypedText, mType)
                }
            } else {
                searchViewGifmovie = GifMovie(item, mType)
            }
            Single.fromCallable {
                AppDatabase.getInstance().contentSearchDao().insert(searchViewGifmovie)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { it.printStackTrace() })
        }
    }

    /**
     * Needs init to have run, since bobbleEditText is lateinit.
     */
    fun typedText(): String {
        return bobbleEditText.text!!.trim().toString()
    }

    /**
     * Collects at most three distinct trending keywords, in the order the saved preferences list
     * them.
     */
    private fun getSeededTrendList(): LinkedHashMap<String, Int> {
        val trendMapArray = LinkedHashMap<String, Int>()
        val trendList = getListFromSharePref().trends
        for (i in trendList.indices) {
            if (!trendMapArray.containsKey(trendList[i].keyword)) {
                trendMapArray[trendList[i].keyword] = IS_TRENDING
            }
            if (trendMapArray.size >= 3)
                break
        }
        return trendMapArray
    }

    /**
     * Type names are matched exactly. Any other type gets an empty TrendsModel, and a matching
     * type whose preferences return null throws at the !! assertion.
     */
    private fun getListFromSharePref(): TrendsModel {
        when (mType) {
            "GIF" -> return GifSearchPrefs.getInstance().getTrendsModel()!!
            "STICKER" -> return StickerSearchPrefs.getInstance().getTrendsModel()!!
            "GIF_MOVIES" -> return GifMovieSearchPrefs.getInstance().getTrendsModel()!!
        }
        return TrendsModel()
    }

    private fun getGif(pretext: String): Single<SuggestionsModel> {
        return SearchRequests.getGifSearchSuggestion(pretext)
    }

    private fun getBuggy(pretext: String): Single<SuggestionsModel> {
        return SearchRequests.getGifMovieSearchSuggestion(pretext, versionCode)
    }

    private fun getSticker(pretext: String): Single<SuggestionsModel> {
        return SearchRequests.getStickerSearchSuggestion(pretext)
    }

    /**
     * Returns null for any type other than the three content types, including the empty web type.
     */
    private fun getSearchItem(): Single<SuggestionsModel>? {
        when (mType) {
            "GIF" -> return getGif(mText)
            "STICKER" -> return getSticker(mText)
            "GIF_MOVIES" -> return getBuggy(mText)
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isVisible = true
    }

    /**
     * Clearing and then disposing the composite cancels every pending request it holds. It also
     * resets the shared visibility and the attached flag, then tells the owner to close.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        disposables.dispose()
        isVisible = false
        isView = false
        if (mCommonSearchDialogInterface != null) {
            mCommonSearchDialogInterface!!.closeDialog()
        }
    }


    /**
     * Bridges the text box to Rx: after each edit the watcher updates the cross button and emits
     * the full raw text. Every call adds one more watcher, and init calls it once.
     */
    private fun fromView(bobbleEditText: BobbleEditText): Observable<String> {
        val subject = PublishSubject.create<String>()
        bobbleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The cross button hides when the text is only whitespace, but the raw text is
                // still emitted.
                if (s.trim().isEmpty()) {
                    mCrossBtn.visibility = View.GONE
                } else {
                    mCrossBtn.visibility = View.VISIBLE
                }
                subject.onNext(s.toString())
            }
        })
        return subject
    }

    // fetches trending keywords from the server and stores them in the GIF search preferences
    private fun updateTrendingSearchFromServer() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return
        }
        val gifTrends = SearchRequests.fetchStickerTrends()
        val disposable = gifTrends.doOnSuccess { }.flatMap { trendsModel ->
            Single.fromCallable { trendsModel }
        }.flatMap { trendsModel ->
            try {
                GifSearchPrefs.getInstance().saveTrends(trendsModel)
                GifSearchPrefs.getInstance().applyChanges()
                SearchRequests.fetchMovieTrends(
                        versionCode
                )
            } catch (e: Exception) {
                null
            }
        }.map {
            it.toString()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { it.printStackTrace() })
        disposables.add(disposable)
    }

    /**
     * Setting the text fires the watcher, so the tapped keyword goes through the debounced
     * pipeline and refreshes the suggestions. The cursor is moved to the end of the text.
     */
    override fun tapOnItem(searchItem: String, type: String) {
        try {
            bobbleEditText.setText(searchItem)
            bobbleEditText.setSelection(searchItem.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isWebSearchPanel(): Boolean {
        return mIsWebSearchView
    }

    fun getMOnboardingKeyboard(): Boolean {
        return mOnboardingKeyboard
    }

    fun setMOnboardingKeyboard(mOnboardingKeyboard: Boolean) {
        this.mOnboardingKeyboard = mOnboardingKeyboard
    }


    /**
     * Called from onDetachedFromWindow so the owner can close the dialog once this panel is
     * removed.
     */
    interface CloseDialogListener {
        fun closeDialog()
    }
}
