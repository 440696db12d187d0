/*
 * Shows a list of ad suggestions for the app whose package is given, switching between an
 * untyped-state list and a list matched to the typed text. initView picks placement ids from the
 * package kind, attaches a CalsaRenAdapter and requests ads through d_2().c with this view as
 * receiver; onAdLoaded appends the results to mSmartAds. Typed text enters through
 * processCurrentText, is pushed into mGetCategoryPublishSubject, turned into matches by
 * getCategories and applied by refreshSearchAds. initView must run before text is processed, and
 * detaching disposes mDisposable and mCompositeDisposable.
 */
package com.lorlemex.keyboard.calsaren.views

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.model.ads.CampaignAd
import com.lorlemex.keyboard.calsaren.MintAdsBaseClass
import com.lorlemex.keyboard.calsaren.adapters.CalsaRenAdapter
import com.lorlemex.keyboard.calsaren.models.DummyAdData
import com.lorlemex.keyboard.calsaren.singletons.AppNextSmartAdsData
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import ef.a_2
import io.reactivex.n_2
import io.reactivex.w_2
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import le.t_2
import mi.d1_2
import mi.e0_2
import mi.u_2
import mi.y_2
import oh.c_2
import oh.f_2
import pe.d_2
import qk.b_2

class SmartSearchSmallIconView : MintAdsBaseClass {

    var mCategoriesSmartSearch: BobbleTransliterator? = null
    var mCategoriesDict: ReadOnlyBinaryDictionary? = null
    /**
     * When true, the next processCurrentText call only resets it to false and returns without
     * updating the list.
     */
    private var mIsSearchedTextClick: Boolean = false
    private var mUntypedStateContactList: List<a_2>? = null
    private var mFetchContactsHelper: gf.c_2? = null
    private lateinit var mCurrentPackage: String
    private var mLayoutsModel: LayoutsModel? = null
    private var mDisposable: b_2? = null
    private var pattern: Pattern? = null
    /**
     * initView stops right after inflating while this is false; onAttachedToWindow sets it back to
     * true.
     */
    private var mCanShowIt: Boolean = true
    /**
     * Text the field currently holds; loadAds compares it with the text a finished list was built
     * for.
     */
    private var mTextOnField: String = ""

    var mIsAppStore: Boolean = false
    internal var mContext: Context
    /**
     * Rebuilt on every getCategories run from the comma-separated mCategory.
     */
    var mLastCategory = arrayListOf<String>()
    var mLastTypedText: String = ""
    var mPlacementIdForTypedState: String = ""

    var mIsAppNExtSmartSearchEnable: Boolean = false
    var mCanShowSmartSearch: Boolean = true
    /**
     * Read once when the view is created and passed to both getMatchingSmartAds calls,
     * getUntypedStateAds and canMakeAppNextAPICall.
     */
    var SMART_AD_COUNT = c_2.l().x()
    /**
     * Typed-state matches; refreshSearchAds replaces its contents on each result. The 3 is only
     * the initial capacity.
     */
    val mNativeAds: ArrayList<Any> = ArrayList(3)
    /**
     * Untyped-state ads appended by onAdLoaded and cleared by getAdsByPackageName; shown whenever
     * the typed text is empty or no match result exists.
     */
    val mSmartAds = ArrayList<Any>()
    val mFilterList = ArrayList<Any>()
    private val mGetCategoryPublishSubject = ml.a_2.e<String>()
    var mCalsaRenAdapter: CalsaRenAdapter? = null
    /**
     * With a minimum of 1, any non-empty text qualifies for a typed-state lookup.
     */
    private val MINIMUM_LENGTH_SMART_SEARCH = 1
    private var mDummyAdData: MutableList<DummyAdData> =
        com.lorlemex.keyboard.singletons.a_2.getInstance().getDummyAdDataList()
    var mAppnextPlacementId = ""

    var languageCode = "en"
    private var mParentView: View? = null
    /**
     * Every branch of initializeSmartAdsOnLoad sets 2; showSmartSuggestion only loads ads for 2,
     * and getCategories treats 1 like typed text.
     */
    var mVariant = 2
    /**
     * When false, showSmartSuggestion passes 0 instead of -1 to addUniqueData, provided mNativeAds
     * is non-empty and mVariant is 2.
     */
    var mIsCategoryNew = true
    var mAppStoreAdsSettings: AppStoreAdsSettings = AppStoreAdsSettings()
    private var mDictName = ""
    /**
     * A fresh random UUID per load, handed to the adapter and reused by canMakeAppNextAPICall on
     * detach so both refer to the same request.
     */
    private var mApiRequestIdentifier = ""
    /**
     * Comma-separated category text stored by processCurrentText and split by getCategories.
     */
    private var mCategory = ""
    var mBobbleAdsPlacementId = ""
    private var mSmartSuggestionInterface: CalsaRenAdapter.SmartSuggestionInterface? = null
    private var mOneAdReceived: Boolean = false
    val mCompositeDisposable = qk.a_2()
    private var mCanShowBigIconView: Boolean = false

    /**
     * initView needs mCurrentPackage, which only this constructor assigns; the two attribute
     * constructors set just mContext.
     */
    constructor(
        context: Context,
        currentPackageName: String,
        textOnField: String,
        smartSuggestionInterface: CalsaRenAdapter.SmartSuggestionInterface?,
        canShowBigIconView: Boolean,
        appStoreAdsSettings: AppStoreAdsSettings
    ) : super(context) {
        mContext = context
        mCurrentPackage = currentPackageName
        this.mTextOnField = textOnField
        this.mSmartSuggestionInterface = smartSuggestionInterface
        this.mOneAdReceived = false
        this.mCanShowBigIconView = canShowBigIconView
        this.mAppStoreAdsSettings = appStoreAdsSettings
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    fun initView() {
        mParentView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_small_icon,
                this
            )
        // Set before the mCanShowIt check, so processCurrentText and checkForEnglishLang still
        // accept input when the rest of setup is skipped.
        mIsAppNExtSmartSearchEnable = true
        if (!mCanShowIt) {
            return
        }
        val rvSmartSearch = findViewById<View>(R.id.rv_smart_search) as RecyclerView
        val parentView = findViewById<View>(R.id.parent_view)
        // When d1_2.u0(mContext) is true the dark colour resources are used; otherwise a white
        // background and the light separator colour.
        if (d1_2.u0(mContext)) {
            parentView.setBackgroundColor(context.getColor(R.color.smart_search_view_dark))
            findViewById<View>(t_2.U).setBackgroundColor(
                mContext.getColor(
                    R.color.smart_search_top_separator_dark
                )
            )
        } else {
            parentView.setBackgroundColor(Color.WHITE)
            findViewById<View>(t_2.U).setBackgroundColor(
                mContext.getColor(
                    R.color.smart_search_top_separator_light
                )
            )
        }

        // The adapter must exist before any lookup result calls updateList, so adapter setup runs
        // first; mLastTypedText is empty here unless processCurrentText already ran.
        initializeSmartAdsOnLoad(rvSmartSearch)
        checkForEnglishLang(mLastTypedText)
    }

    /**
     * Picks three placement ids by package kind: a Play Store package gets o(), h() and r(); any
     * other app-store package gets t(), e() and s(); a launcher gets n(), g() and q(); everything
     * else gets m(), f() and p(). mIsAppStore is true only for the app-store branch.
     */
    private fun initializeSmartAdsOnLoad(rvAdsAutoScroll: RecyclerView) {
        if (com.lorlemex.keyboard.singletons.a_2.getInstance().isAppStoreApp(mCurrentPackage)) {
            mAppnextPlacementId = oh.d_2.k().o()
            mBobbleAdsPlacementId = oh.d_2.k().h()
            if (com.lorlemex.keyboard.singletons.a_2.getInstance().isPlaystoreApp(mCurrentPackage)) {
                mVariant = 2
                mAppnextPlacementId = oh.d_2.k().o()
                mBobbleAdsPlacementId = oh.d_2.k().h()
                mPlacementIdForTypedState = oh.d_2.k().r()
            } else {
                mVariant = 2
                mBobbleAdsPlacementId = oh.d_2.k().e()
                mAppnextPlacementId = oh.d_2.k().t()
                mPlacementIdForTypedState = oh.d_2.k().s()

            }
            mIsAppStore = true
        } else if (com.lorlemex.keyboard.singletons.a_2.getInstance()
                .isLauncherApp(mCurrentPackage)
        ) {
            mBobbleAdsPlacementId = oh.d_2.k().g()
            mAppnextPlacementId = oh.d_2.k().n()
            mPlacementIdForTypedState = oh.d_2.k().q()
            mIsAppStore = false
            mVariant = 2
        } else {
            mBobbleAdsPlacementId = oh.d_2.k().f()
            mPlacementIdForTypedState = oh.d_2.k().p()
            mAppnextPlacementId = oh.d_2.k().m()
            mIsAppStore = false
            mVariant = 2
        }
        rvAdsAutoScroll.setHasFixedSize(true)
        mApiRequestIdentifier = "" + UUID.randomUUID().toString()

        mCalsaRenAdapter =
            CalsaRenAdapter(
                mContext, mSmartSuggestionInterface, mAppnextPlacementId,
                mApiRequestIdentifier, mCurrentPackage
            )
        rvAdsAutoScroll.adapter = mCalsaRenAdapter

        // With no item animator, updateList swaps whole lists without change animations.
        rvAdsAutoScroll.itemAnimator = null
        // Stays hidden until loadAds or onAdLoaded makes it visible.
        mParentView?.visibility = View.GONE
        pattern = Pattern.compile("""[-\\|:]""")
        val assetsBasePath =
            f_2.t().g() + File.separator + "resources" + File.separator + "suggestAppList"
        // The callback copies the shared dummy list into mDummyAdData once
        // retrieveAndSetDummyAddList has loaded it from <base>/resources/suggestAppList.
        if (mDummyAdData.isEmpty() && u_2.i(assetsBasePath)) {
            if (mDummyAdData.isEmpty() && u_2.i(assetsBasePath)) {
                AppNextSmartAdsData.retrieveAndSetDummyAddList(assetsBasePath) { _ ->
                    mDummyAdData.addAll(
                        com.lorlemex.keyboard.singletons.a_2.getInstance()
                            .getDummyAdDataList()
                    )
                }
            }
        }
        // Runs last so the placement ids chosen above are the ones sent with the request.
        getAdsByPackageName()
    }

    /**
     * Passes this view as receiver, whose onAdLoaded override appends to mSmartAds; an exception
     * is printed and swallowed, leaving mSmartAds empty.
     */
    private fun getAdsByPackageName() {
        try {
            mSmartAds.clear()
            d_2().c(
                mAppnextPlacementId, this,
                mBobbleAdsPlacementId, mCurrentPackage, mAppStoreAdsSettings
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Three cases: text empty or result.d() null shows mSmartAds; otherwise, when enabled,
     * result.d()'s items replace mNativeAds and go through showSmartSuggestion; any remaining case
     * also shows mSmartAds. For example, text "ca" with a non-null list reaches
     * showSmartSuggestion.
     */
    private fun refreshSearchAds(result: ol.m_2<String, List<Any>>) {
        if (y_2.b(mLastTypedText) || mLastTypedText.length < MINIMUM_LENGTH_SMART_SEARCH || result.d() == null) {
            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            mCalsaRenAdapter?.updateList(mSmartAds, mTextOnField)
        } else if (mIsAppNExtSmartSearchEnable && result.d() != null) {
            val arrayList = result.d()
            if (arrayList != null) {
                mNativeAds.clear()
                if (arrayList.isNotEmpty()) {
                    AppNextSmartAdsData.addUniqueData(mNativeAds, arrayList)
                }
                showSmartSuggestion()
            }
        } else {
            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            mCalsaRenAdapter?.updateList(mSmartAds, mTextOnField)
        }
    }

    /**
     * The text is pushed only while mGetCategoryPublishSubject.f() is false; nothing happens
     * before initView has enabled smart search.
     */
    fun checkForEnglishLang(currentInputText: String) {
        if (mIsAppNExtSmartSearchEnable) {
            mCategoriesSmartSearch = null
            mCategoriesDict = null
            if (!mGetCategoryPublishSubject.f()) {
                mGetCategoryPublishSubject.onNext(currentInputText)
            }
        }
    }

    /**
     * Lowercases each piece with Locale.ROOT, then uppercases its first character, so "hELLO
     * wORLD" becomes "Hello World". Empty pieces from repeated separators stay empty.
     */
    fun String.getTitleCase(
        separator: String = " "
    ): String {
        return split(separator).joinToString(separator) { s ->
            s.toLowerCase(Locale.ROOT)
                .replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * The callable runs only when subscribed, on ll.a_2.c(), and its value is whatever
     * getMatchingSmartAds returns.
     */
    private fun getCategories(inputText: String, listDummyAds: List<DummyAdData>): n_2<ol.m_2<String, List<Any>>> {
        return n_2.fromCallable {
            // Cleared first so categories from an earlier call never carry over; for example
            // "games,music" gives ["games", "music"] when y_2.e(mCategory) holds.
            mLastCategory.clear()
            if (y_2.e(mCategory)) {
                val lastCategoryList = mCategory.split(",")
                mLastCategory.addAll(lastCategoryList)
            }
            // Untyped state uses the regular placement, typed text (or variant 1) the typed-state placement
            if (mVariant != 1 && inputText.length <= 0) {
                val smart: Int = SMART_AD_COUNT

                AppNextSmartAdsData.getMatchingSmartAds(
                    smart,
                    mSmartAds,
                    mLastCategory,
                    listDummyAds, com.lorlemex.keyboard.singletons.a_2.getInstance().isLauncherApp(mCurrentPackage),
                    mAppnextPlacementId, mAppStoreAdsSettings,
                    mBobbleAdsPlacementId, mContext, mAppnextPlacementId, mFetchContactsHelper
                )
            } else {
                // The two calls differ only in the sixth argument, the placement id.
                AppNextSmartAdsData.getMatchingSmartAds(
                    SMART_AD_COUNT,
                    mSmartAds,
                    mLastCategory,
                    listDummyAds, com.lorlemex.keyboard.singletons.a_2.getInstance().isLauncherApp(mCurrentPackage),
                    mPlacementIdForTypedState, mAppStoreAdsSettings, mBobbleAdsPlacementId,
                    mContext, mAppnextPlacementId, mFetchContactsHelper
                )
            }
        }.subscribeOn(ll.a_2.c())
    }

    /**
     * Merges mFilterList into mNativeAds; if nothing remains, unique items of mSmartAds are used,
     * so the list is empty only when both are.
     */
    private fun showSmartSuggestion() {
        AppNextSmartAdsData.addUniqueData(
            mNativeAds, mFilterList,
            if (!mIsCategoryNew && mNativeAds.size > 0 && mVariant == 2) 0 else -1
        )
        // For any variant other than 2 nothing is displayed.
        if (mVariant == 2) {
            if (mNativeAds.size == 0) {
                AppNextSmartAdsData.addUniqueData(mNativeAds, mSmartAds)
            }
            loadAds(mNativeAds, mLastTypedText)
        }
    }

    /**
     * Shows the list, then re-subscribes and re-runs processCurrentText with the current field
     * text when it differs from the text the list was built for.
     */
    private fun loadAds(nativeAdList: ArrayList<Any>, bound: String?) {
        mParentView?.visibility = View.VISIBLE
        findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
        if (mCalsaRenAdapter != null) {
            mCalsaRenAdapter!!.updateList(nativeAdList, bound)
        }
        if (mIsAppNExtSmartSearchEnable) {
            // If the field changed while the lookup ran, say the list was built for "ca" but the
            // field now holds "cat", it re-subscribes and processes "cat"; equal text stops the
            // chain.
            if (!mGetCategoryPublishSubject.f() && mTextOnField != bound) {
                retrieveSmartAds()
                processCurrentText(mTextOnField, mCategory)
            }
        }
    }

    /**
     * Results are appended, not replaced, so repeated loads add to mSmartAds. The empty error
     * handler leaves the list unchanged on failure, and the disposable joins mCompositeDisposable
     * so detaching cancels it.
     */
    override fun onAdLoaded(campaignAd: CampaignAd) {
        val smartSearchBannerDisposable = w_2.l {
            AppNextSmartAdsData.getUntypedStateAds(
                mAppStoreAdsSettings,
                mBobbleAdsPlacementId,
                campaignAd.getMNativeAds(),
                SMART_AD_COUNT,
                mDummyAdData,
                mUntypedStateContactList,
                pe.c_2.c(c_2.l().u() ?: "1.529.4.1")
            )
        }
            .n(pk.a_2.a())
            .u(ll.a_2.c())
            .s(
                {
                    mParentView?.visibility = View.VISIBLE
                    mSmartAds.addAll(it)
                    mCalsaRenAdapter?.updateList(
                        mSmartAds,
                        me.d_2.e().g()
                    )
                },
                { })
        mCompositeDisposable.c(smartSearchBannerDisposable)
    }

    /**
     * Each call replaces mDisposable with a new subscription. flatMap ignores the pushed value and
     * reads mLastTypedText at emission time. Under Rx rules an error ends this subscription until
     * this method runs again.
     */
    private fun retrieveSmartAds() {
        if (mDisposable != null && mDisposable!!.isDisposed || !mGetCategoryPublishSubject.f()) {
            mDisposable?.dispose()
        }
        mDisposable = mGetCategoryPublishSubject
            .observeOn(ll.a_2.c())
            .subscribeOn(ll.a_2.c())
            .flatMap { getCategories(mLastTypedText, mDummyAdData) }
            .observeOn(pk.a_2.a())
            .subscribe({ result ->
                refreshSearchAds(result)
            }) { error ->
                error?.message
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCanShowIt = true
    }

    /**
     * Stops lookups and clears match lists, then calls canMakeAppNextAPICall with the same request
     * id the adapter received. mCompositeDisposable is cleared and disposed only if not already
     * disposed. Any exception is printed and swallowed.
     */
    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            mCategoriesSmartSearch = null
            mCategoriesDict = null
            mDisposable?.dispose()
            mNativeAds.clear()
            mFilterList.clear()
            mLayoutsModel = null
            canMakeAppNextAPICall(
                mAppStoreAdsSettings, mAppnextPlacementId,
                mApiRequestIdentifier, SMART_AD_COUNT, mCurrentPackage
            )
            if (!mCompositeDisposable.isDisposed) {
                mCompositeDisposable.d()
                mCompositeDisposable.dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun processCurrentText(typedText: String, category: String) {
        // Stored before the early returns, so the category is kept even when the text is ignored.
        mCategory = category
        if (mIsSearchedTextClick) {
            mIsSearchedTextClick = false
            return
        }
        if (!mIsAppNExtSmartSearchEnable) {
            return
        }
        if (mCanShowSmartSearch) {
            mLastTypedText = typedText
            mTextOnField = typedText
            // Nothing changes while e0_2.a(mContext) is false.
            if (e0_2.a(mContext)) {
                if (y_2.e(mLastTypedText) && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH) {
                    // Subscribes before pushing the text, so the new subscription receives it. For
                    // example "c" has length 1 and qualifies.
                    retrieveSmartAds()
                    val disposableSearched = ArrayList<Any>()
                    for (ad: Any in mSmartAds) {
                        if (ad is DummyAdData) {
                            disposableSearched.add(ad)
                        }
                    }
                    if (!mGetCategoryPublishSubject.f()) {
                        mGetCategoryPublishSubject.onNext(
                            mLastTypedText
                        )
                    }
                } else if (y_2.b(mLastTypedText) || mLastTypedText.length < MINIMUM_LENGTH_SMART_SEARCH) {
                    findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
                    // Disposing the running lookup keeps a late result for older text from
                    // replacing the untyped list.
                    if (mDisposable != null && !mDisposable!!.isDisposed) {
                        mDisposable?.dispose()
                    }
                    mCalsaRenAdapter?.updateList(mSmartAds, mTextOnField)
                }
            }
        } else {
            // With smart search off, the untyped list is shown with typedText, but the stored text
            // fields are left unchanged.
            findViewById<RecyclerView>(t_2.G).scrollToPosition(0)
            mCalsaRenAdapter?.updateList(mSmartAds, typedText)
        }
    }

}
