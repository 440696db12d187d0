/*
 * Shows a horizontal row of large app icons and ads picked for the host app in focus, and
 * refilters them as the user types. initView inflates and themes the layout, and optionally loads
 * contacts. It then calls initializeSmartAdsOnLoad, which picks the placement IDs for the package,
 * builds the adapter and requests package ads; onAdLoaded appends the resulting untyped-state list
 * to mSmartAds. Typed text enters through processCurrentText into mGetCategoryPublishSubject.
 * retrieveSmartAds subscribes to it through switchMap and getCategories, and each result flows
 * through refreshSearchAds, showSmartSuggestion and loadAds into updateAdapter. mSmartAds,
 * mNativeAds, mLastTypedText and the placement fields are shared across these steps.
 * onDetachedFromWindow tears down the coroutine scope and every subscription.
 */
package com.lorlemex.keyboard.calsaren.views

import ai.mint.keyboard.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.model.ads.CampaignAd
import com.lorlemex.keyboard.services.o_2
import com.lorlemex.keyboard.calsaren.MintAdsBaseClass
import com.lorlemex.keyboard.calsaren.adapters.CalsaRenAdapter
import com.lorlemex.keyboard.calsaren.adapters.CalsaRenBigIconAdapter
import com.lorlemex.keyboard.calsaren.cache.RecentContactsCache
import com.lorlemex.keyboard.calsaren.models.DummyAdData
import com.lorlemex.keyboard.calsaren.singletons.AppNextSmartAdsData
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator

import ef.a_2

import io.reactivex.n_2
import io.reactivex.w_2

import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

import kotlinx.coroutines.d1_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.n0_2
import kotlinx.coroutines.o0_2
import kotlinx.coroutines.withContext
import kotlinx.coroutines.y2_2

import le.t_2

import mi.e0_2
import mi.u_2
import mi.y_2

import oh.c_2
import oh.f_2

import ol.m_2

import pe.d_2

import qk.b_2

/**
 * The two XML constructors set only mContext. The six-argument constructor also supplies the
 * package, field text, callback and ad settings that the loading methods read.
 */
class SmartSearchBigIconView : MintAdsBaseClass {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
    }
    /**
     * Only the six-argument constructor assigns this. An instance built through the XML
     * constructors throws on first read, for example in initializeSmartAdsOnLoad, unless it is set
     * beforehand.
     */
    lateinit var mCurrentPackage: String

    private var mIsSearchedTextClick: Boolean = false

    /**
     * Every constructor assigns this, so it is set before any method can use it.
     */
    internal var mContext: Context

    // values for Placement IDs
    var mAppNextPlacementId: String = ""
    /**
     * Both placement IDs stay empty until initializeSmartAdsOnLoad assigns them for the current
     * host app kind.
     */
    var mBobbleAdsPlacementId: String = ""

    /**
     * This class only ever sets this field and mCategoriesSmartSearch to null, in
     * checkForEnglishLang and on detach.
     */
    var mCategoriesDict: ReadOnlyBinaryDictionary? = null
    var mCategoriesSmartSearch: BobbleTransliterator? = null

    private var mDictName: String = ""

    // emits the text for which matching ads are fetched
    private val mGetCategoryPublishSubject: ml.a_2<String> = ml.a_2.e()

    /**
     * Holds the one live typed-text pipeline. retrieveSmartAds replaces it, and it is disposed
     * when the text becomes too short and on detach.
     */
    private var mDisposable: b_2? = null

    private var mLayoutsModel: LayoutsModel? = null

    /**
     * Starts with the constructor value and is updated by processCurrentText. loadAds compares it
     * with the text a result was computed for.
     */
    private var mTextOnField: String = ""

    private var mParentView: View? = null
    /**
     * When false, processCurrentText skips the query and shows the untyped list instead.
     */
    var mCanShowSmartSearch: Boolean = true
    /**
     * When false, initView returns right after wiring the close button. onAttachedToWindow sets it
     * back to true.
     */
    private var mCanShowIt: Boolean = true
    var mCalsaRenBigIconAdapter: CalsaRenBigIconAdapter? = null
    /**
     * Typed-state results. This list is cleared before each new result, and the 3 is only the
     * initial capacity.
     */
    val mNativeAds = ArrayList<Any>(3)

    /**
     * Untyped-state ads. getAdsByPackageName clears the list and onAdLoaded fills it.
     * showSmartSuggestion falls back to it when a typed search yields nothing.
     */
    val mSmartAds = ArrayList<Any>()
    private val MINIMUM_LENGTH_SMART_SEARCH: Int = 1

    // config to determine how many ads to show
    var SMART_AD_COUNT: Int = c_2.l().x()

    val mGetAppAds = ArrayList<Any>()

    /**
     * showSmartSuggestion merges this list into mNativeAds, and it is cleared on detach.
     */
    val mFilterList = ArrayList<Any>()

    /**
     * Rebuilt from the comma-separated mCategory on every getCategories call, for example
     * "games,puzzle" gives ["games", "puzzle"].
     */
    var mLastCategory = ArrayList<String>()

    // initially we are pointing to the english keyboard field
    var languageCode = "en"

    /**
     * A fresh UUID for each initializeSmartAdsOnLoad call. The adapter and canMakeAppNextAPICall
     * on detach receive the same value, so both refer to one load.
     */
    private var mApiRequestIdentifier = ""

    private var mCategory: String = ""

    /* Variant either 1 or 2 , is used to decide whether to sow data on icon
      based on category or typed keyword.
    */
    var mVariant: Int = 2

    /**
     * Collects the onAdLoaded subscriptions so that onDetachedFromWindow can end them together.
     */
    val mCompositeDisposable = qk.a_2()

    private var mSmartSuggestionInterface: CalsaRenAdapter.SmartSuggestionInterface? = null

    // flag for indicating 1st call
    private var mOneAdReceived: Boolean = false

    var mAppStoreAdsSettings = AppStoreAdsSettings()

    /**
     * The initView coroutine runs in this scope, which is torn down first in onDetachedFromWindow.
     */
    private val viewScope = o0_2.a(d1_2.c().Y() + y2_2.b())

    private  var mDummyAdData  = com.lorlemex.keyboard.singletons.a_2
        .getInstance()
        .dummyAdDataList
    /**
     * getCategories uses this instead of mAppNextPlacementId for variant 1 or non-empty text. The
     * contact-list branch leaves it empty.
     */
    var mPlacementIdForTypedState: String = ""

    private var mCanShowBigIconView: Boolean = false

    constructor(context: Context, currentPackageName: String, textOnField: String, smartSuggestionInterface: CalsaRenAdapter.SmartSuggestionInterface?, canShowBigIconView: Boolean, appStoreAdsSettings: AppStoreAdsSettings) : super(context) {
        this.mContext = context
        this.mCurrentPackage = currentPackageName
        this.mTextOnField = textOnField
        mSmartSuggestionInterface = smartSuggestionInterface
        mOneAdReceived = false
        mCanShowBigIconView = canShowBigIconView
        this.mAppStoreAdsSettings = appStoreAdsSettings
    }

    var fontScale: Float = 0F

    /**
     * Set to true by initView before the mCanShowIt check. checkForEnglishLang,
     * processCurrentText, loadAds and refreshSearchAds all return or fall back while it is false.
     */
    public var mIsAppNExtSmartSearchEnable: Boolean = false

    internal var mFetchContactsHelper: gf.c_2? = null

    /**
     * Filled in initView and passed to getUntypedStateAds in onAdLoaded. It stays null if loading
     * fails or is skipped.
     */
    internal var mUntypedStateContactList: List<a_2>? = null

    /**
     * Milliseconds spent loading contacts in initView. It is read when the adapter is built, so it
     * must be final by then.
     */
    internal var mContactLoadingTime = 0L

    /**
     * Clears mSmartAds first so ads from an earlier load do not mix with the new request. The
     * request needs the placement IDs to be set already, and on an exception the list stays empty.
     */
    private fun getAdsByPackageName() {
        try {
            mSmartAds.clear()
            d_2().c(
                mAppNextPlacementId,
                this,
                mBobbleAdsPlacementId,
                mCurrentPackage,
                mAppStoreAdsSettings
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Copies the category list, mSmartAds and the dummy ads on the calling thread before
     * fromCallable runs. Later changes to these fields therefore do not affect a query already in
     * flight.
     */
    private fun getCategories(inputText: String, listDummyAds: MutableList<DummyAdData>): n_2<m_2<String, List<Any>>> {
        mLastCategory.clear()
        if (y_2.e(mCategory)) {
            val list = mCategory.split(",").toList()
            mLastCategory.addAll(list)
        }
        val lastCategory = ArrayList(mLastCategory)
        val smartAds = ArrayList(mSmartAds)
        val dummyAds = ArrayList(listDummyAds)
        return n_2
            .fromCallable<m_2<String, List<Any>>> {
                val isLauncherApp = com.lorlemex.keyboard.singletons.a_2.getInstance()
                    .isLauncherApp(mCurrentPackage)
                // Example: with mVariant 2 and empty input, the else branch runs and
                // mAppNextPlacementId fills the typed-state slot.
                if (mVariant == 1 || inputText.length > 0) {
                    AppNextSmartAdsData.getMatchingSmartAds(
                        SMART_AD_COUNT, smartAds,
                        lastCategory, dummyAds, isLauncherApp,
                        mPlacementIdForTypedState, mAppStoreAdsSettings,
                        mBobbleAdsPlacementId, mContext, mAppNextPlacementId,mFetchContactsHelper
                    )
                } else {
                    AppNextSmartAdsData.getMatchingSmartAds(
                        SMART_AD_COUNT, smartAds,
                        lastCategory, dummyAds, isLauncherApp,
                        mAppNextPlacementId, mAppStoreAdsSettings, mBobbleAdsPlacementId,
                        mContext, mAppNextPlacementId ,mFetchContactsHelper
                    )
                }
            }.subscribeOn(ll.a_2.c())
    }

    /**
     * Picks placements by host app kind: app store (Play Store or other), launcher, contact list,
     * or default. It then sets up the RecyclerView and adapter, loads dummy ads from disk and
     * requests package ads. It runs after contacts load, so the adapter gets the measured loading
     * time.
     */
    private fun initializeSmartAdsOnLoad(view: RecyclerView) {

        val isAppStoreApp =
            com.lorlemex.keyboard.singletons.a_2.getInstance().isAppStoreApp(mCurrentPackage)
        if (isAppStoreApp) {
            mAppNextPlacementId = oh.d_2.k().o()
            mBobbleAdsPlacementId = oh.d_2.k().h()
            if (com.lorlemex.keyboard.singletons.a_2.getInstance().isPlaystoreApp(mCurrentPackage)) {
                mVariant = 2
                mAppNextPlacementId = oh.d_2.k().o()
                mBobbleAdsPlacementId = oh.d_2.k().h()
                mPlacementIdForTypedState = oh.d_2.k().r()
            } else {
                mVariant = 2
                mBobbleAdsPlacementId = oh.d_2.k().e()
                mAppNextPlacementId = oh.d_2.k().t()
                mPlacementIdForTypedState = oh.d_2.k().s()
            }
        } else {

            when {
                com.lorlemex.keyboard.singletons.a_2.getInstance()
                    .isLauncherApp(mCurrentPackage) -> {
                    mBobbleAdsPlacementId = oh.d_2.k().g()
                    mAppNextPlacementId = oh.d_2.k().n()
                    mPlacementIdForTypedState = oh.d_2.k().q()
                    mVariant = 2
                }
                com.lorlemex.keyboard.singletons.a_2.getInstance().isContactList(mCurrentPackage) -> {
                    mVariant = 2
                    mBobbleAdsPlacementId = oh.d_2.k().i()
                }
                else -> {
                    mBobbleAdsPlacementId = oh.d_2.k().f()
                    mPlacementIdForTypedState = oh.d_2.k().p()
                    mAppNextPlacementId = oh.d_2.k().m()
                    mVariant = 2
                }
            }
        }
        view.setHasFixedSize(true)


        mApiRequestIdentifier = UUID.randomUUID().toString() + ""
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Combines three checks, including the contacts setting. The adapter receives the result
        // when it is built.
        val showContacsStates =
            !mi.d1_2.m(mContext) && com.lorlemex.keyboard.singletons.a_2.getInstance()
                .isContactList(o_2.J1) && mAppStoreAdsSettings.isEnableContacts

        mCalsaRenBigIconAdapter =
            CalsaRenBigIconAdapter(
                mContext, mSmartSuggestionInterface,
                mAppNextPlacementId, mApiRequestIdentifier, mCurrentPackage, showContacsStates,
                mContactLoadingTime
            )

        view.layoutManager = layoutManager
        view.adapter = mCalsaRenBigIconAdapter
        // Stays hidden until loadAds or onAdLoaded have something to show.
        mParentView?.visibility = View.GONE
        // Matches any single '-', '\', '|' or ':' character.
        pattern = Pattern.compile("[-\\\\|:]")
        val dickPath =
            f_2.t().g() + File.separator + "resources" + File.separator + "suggestAppList"
        // Loads from disk only when nothing is in memory yet and the file path check passes. The
        // callback then appends the singleton's list into mDummyAdData.
        if (mDummyAdData.isEmpty() && u_2.i(dickPath)) {
            // loads the dummy ads data from disk into memory

            if (mDummyAdData.isEmpty() && u_2.i(dickPath)) {

                AppNextSmartAdsData.retrieveAndSetDummyAddList(dickPath) {
                    mDummyAdData.addAll(com.lorlemex.keyboard.singletons.a_2.getInstance().dummyAdDataList)
                }
            }
        }
        // Runs last because the request reads the placement IDs chosen above.
        getAdsByPackageName()
    }

    /**
     * Shows and scrolls to the first item before updating. If the field text has moved on since
     * the query, for example a result for "ga" arrives while the field holds "gam", it
     * resubscribes and reprocesses the current text.
     */
    private fun loadAds(list: ArrayList<Any>, s: String) {
        mParentView?.visibility = View.VISIBLE
        findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
        updateAdapter(list, s)
        if (mIsAppNExtSmartSearchEnable && !mGetCategoryPublishSubject.f() && s != mTextOnField) {
            retrieveSmartAds()
            processCurrentText(mTextOnField, mCategory)
        }
    }

    /**
     * With enough typed text and a non-null result while smart search is on, it replaces
     * mNativeAds with the unique result entries and returns through showSmartSuggestion. Otherwise
     * it falls back to showing mSmartAds.
     */
    private fun refreshSearchAds(result: m_2<String, List<Any>>) {

        if (!y_2.b(mLastTypedText) && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH && result.d() != null) {
            // searched text


            if (mIsAppNExtSmartSearchEnable && result.d() != null) {
                // Adding ads if apps names are matched for appnext ads

                result.d()?.let {
                    mNativeAds.clear()
                    if (!it.isEmpty()) {

                        AppNextSmartAdsData.addUniqueData(mNativeAds, it)
                    }
                    showSmartSuggestion()
                }
                return
            }


            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            updateAdapter(mSmartAds, mTextOnField)

        } else {
            // untyped state
            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            updateAdapter(mSmartAds, mTextOnField)
        }
    }

    /**
     * Disposes the previous subscription so that only one pipeline delivers results. switchMap
     * drops an older query's result once newer text is emitted.
     */
    private fun retrieveSmartAds() {
        if (mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
        mDisposable = mGetCategoryPublishSubject
            .observeOn(pk.a_2.a())
            .subscribeOn(ll.a_2.c()).
            switchMap {
                // Reads mLastTypedText rather than the emitted item. processCurrentText sets that
                // field before emitting, so the two match.
                getCategories(mLastTypedText,mDummyAdData)
            }
            .observeOn(pk.a_2.a())
            .subscribe(
                { result ->
                    refreshSearchAds(result)
                },
                { e ->
                    e.message
                }
            )
    }

    private lateinit var pattern: Pattern

    /**
     * The third argument is 0 only when the category is not new, mNativeAds is non-empty and
     * mVariant is 2. For example, with mIsCategoryNew false and 2 ads it is 0, and in every other
     * case -1.
     */
    private fun showSmartSuggestion() {
        AppNextSmartAdsData.addUniqueData(
            mNativeAds,
            mFilterList,
            if (!mIsCategoryNew && mNativeAds.size > 0 && mVariant == 2) 0 else -1
        )
        if (mVariant == 2) {
            // showing filtered ads for typed words if there are no filtered matches we are showing appnext ads.

            if (mNativeAds.size == 0) {
                AppNextSmartAdsData.addUniqueData(mNativeAds, mSmartAds)
            }

            loadAds(mNativeAds, mLastTypedText)
        }
    }


    /**
     * Resets both category fields and emits the given text to the pipeline, unless smart search is
     * off.
     */
    fun checkForEnglishLang(currentInputText: String) {
        if (!mIsAppNExtSmartSearchEnable)
            return
        mCategoriesSmartSearch = null
        mCategoriesDict = null
        if (!mGetCategoryPublishSubject.f()) {
            mGetCategoryPublishSubject.onNext(currentInputText);
        }
    }

    /**
     * Extension function to perform str title-case behaviour. I.e. it makes first letter capital
     * of each term while maintaining others small alphabets
     */
    fun String.getTitleCase(separator: String = " "): String =
        this.split(separator).joinToString(separator = separator) {
            so.n_2.o(it.lowercase(Locale.ROOT))
        }



    /**
     * Inflates the layout into this view and wires the close button. Unless mCanShowIt is false,
     * it then applies the dark or light theme and launches the load.
     */
    fun initView() {
        mParentView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_big_icon, this
            )
        val iv_close = findViewById<ImageView>(R.id.iv_close)

        iv_close.setOnClickListener {

            CalsaRenEventUtils.clickOnDownArrow()

            // Hides the top separator, which the theming below colors, then asks the host to close
            // the view.
            findViewById<View?>(t_2.U)?.visibility = GONE
            mSmartSuggestionInterface?.let {
                it.closeSmartSearchView(true)
            }
        }
        // Set before the mCanShowIt check, so it is true even when the method returns early.
        mIsAppNExtSmartSearchEnable = true
        if (!mCanShowIt)
            return
        val rv_search_search = findViewById<RecyclerView>(R.id.rv_smart_search)
        val parentView = findViewById<View>(R.id.parent_view)
        if (mi.d1_2.u0(mContext)) {
            parentView.setBackgroundColor(
                context.getColor(
                    R.color.smart_search_view_dark
                )
            )
            findViewById<View>(t_2.U).setBackgroundColor(
                mContext.getColor(R.color.smart_search_top_separator_dark)
            )
            iv_close.setImageDrawable(
                androidx.core.content.a_2.e(
                    mContext,
                    R.drawable.ic_down_dark_mode
                )
            )

        } else {
            parentView.setBackgroundColor(
                Color.WHITE
            )
            findViewById<View>(t_2.U).setBackgroundColor(
                mContext.getColor(R.color.smart_search_top_separator_light)
            )
            iv_close.setImageDrawable(
                androidx.core.content.a_2.e(
                    mContext,
                    R.drawable.ic_down_light_mode
                )
            )

        }
        // Contacts load inside withContext. The view setup and the first emit then run back on the
        // launch dispatcher, in that order.
        viewScope.launch(d1_2.c()) {
            withContext(d1_2.a()) {
                if (mAppStoreAdsSettings.isEnableContacts && mi.d1_2.m(mContext)) {
                    mFetchContactsHelper = gf.c_2()
                    val groupPackageId =
                        gf.b_2.a.a(mCurrentPackage)
                    val startTime  = System.currentTimeMillis()
                    // Any failure leaves the list null. A null group id is passed as an empty
                    // string.
                    mUntypedStateContactList =
                        runCatching { mFetchContactsHelper?.d(context, SMART_AD_COUNT, groupPackageId ?: "") }
                            .getOrNull()

                    // For example, a start of 1000 and an end of 1250 give 250 ms.
                    mContactLoadingTime = System.currentTimeMillis() - startTime
                }
            }

            initializeSmartAdsOnLoad(rv_search_search)
            checkForEnglishLang(mLastTypedText)

        }


    }
    /**
     * Builds the untyped-state list from the campaign's native ads, contacts and dummy ads. It
     * appends the list to mSmartAds, shows it with an empty search text, and registers the
     * subscription for disposal on detach.
     */
    override fun onAdLoaded(campaignAd: CampaignAd) {
        val disposable = w_2.l {
            AppNextSmartAdsData.getUntypedStateAds(
                mAppStoreAdsSettings, mBobbleAdsPlacementId, campaignAd.mNativeAds, SMART_AD_COUNT,
                mDummyAdData,mUntypedStateContactList,pe.c_2.c(c_2.l().u() ?: "1.529.4.1")
            )
        }
            .n(pk.a_2.a())
            .u(ll.a_2.c())
            .s({ list ->
                mParentView?.visibility = View.VISIBLE
                // Appends rather than replaces. getAdsByPackageName clears the list before each
                // new request.
                mSmartAds.addAll(list)
                updateAdapter(mSmartAds, "")
            }, {
            })
        mCompositeDisposable.c(disposable)
    }


    /**
     * Only showSmartSuggestion reads this. At its default of true, the merge argument is -1.
     */
    var mIsCategoryNew: Boolean = true

    /**
     * Last text accepted by processCurrentText, and the input to getCategories.
     */
    var mLastTypedText: String = ""

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCanShowIt = true
    }
    /**
     * Cancels the scope, drops the pipeline, lists and helpers, and reports through
     * canMakeAppNextAPICall with the same request id. The composite is cleared and then disposed,
     * and exceptions are only printed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            o0_2.e(viewScope)
            mCategoriesSmartSearch = null
            mCategoriesDict = null
            mDisposable?.dispose()
            mNativeAds.clear()
            mFilterList.clear()
            mLayoutsModel = null
            mFetchContactsHelper = null

            canMakeAppNextAPICall(
                mAppStoreAdsSettings,
                mAppNextPlacementId,
                mApiRequestIdentifier,
                SMART_AD_COUNT,
                mCurrentPackage
            )
            if (!mCompositeDisposable.isDisposed) {
                mCompositeDisposable.d()
                mCompositeDisposable.dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Outside the try block, so this cleanup runs even when the teardown above throws.
        RecentContactsCache.clearedContactsListIfRequired(SMART_AD_COUNT)
    }

    /**
     * Stores the category before any early return. A pending searched-text click consumes one call
     * without a query.
     */
    fun processCurrentText(typedText: String, category: String) {
        mCategory = category

        if (mIsSearchedTextClick) {
            mIsSearchedTextClick = false
            return
        }

        if (!mIsAppNExtSmartSearchEnable)
            return
        if (!mCanShowSmartSearch) {
            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            updateAdapter(mSmartAds, typedText)
            return
        }

        mLastTypedText = typedText
        mTextOnField = typedText
        // Nothing changes on screen unless e0_2.a(mContext) passes.
        if (e0_2.a(mContext)) {

            // For example, "a" has length 1 and starts a query, while "" goes to the branch below,
            // which disposes the pipeline and shows mSmartAds.
            if (y_2.e(mLastTypedText) && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH) {
                retrieveSmartAds()
                val listFilteredApps = mSmartAds.filterIsInstance<DummyAdData>()
                if (!mGetCategoryPublishSubject.f()) {
                    mGetCategoryPublishSubject.onNext(mLastTypedText)
                }
            } else if (y_2.b(mLastTypedText) || mLastTypedText.length < MINIMUM_LENGTH_SMART_SEARCH) {
                findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
                if (mDisposable?.isDisposed == false) {
                    mDisposable?.dispose()
                }

                updateAdapter(mSmartAds, mTextOnField)
            }
        }
    }
    /**
     * Does nothing until initializeSmartAdsOnLoad has created the adapter.
     */
    private fun updateAdapter(list: ArrayList<Any>, s: String?) {
        mCalsaRenBigIconAdapter?.updateList(list, s)

    }
}
